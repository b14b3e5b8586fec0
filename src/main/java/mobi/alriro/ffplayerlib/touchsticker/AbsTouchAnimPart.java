/*
 * Records each touch (position and timeline time) and lets the subclass's onTouch turn it into
 * AnimImage objects, which onDraw paints for the current play time, scaled from the layout canvas
 * to the target canvas. What gets saved is the touch list, not the images: createMemento copies
 * it, and restoreFromMemento rebuilds the images by replaying every touch. clone works by creating
 * a blank part of the same type and restoring a memento into it, which is what the two static type
 * tables are for. A static per-class counter lets subclasses load shared pictures with the first
 * instance and free them with the last.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.TouchAnimPartMemento;
import mobi.alriro.ffplayerlib.mementos.TouchStickerAnimType;

/**
 * 触摸动画片段：每次触摸（addTouch）交给子类的 onTouch 生成若干 AnimImage，
 * onDraw 按播放时间画出当前活着的 AnimImage。
 * 时间：startTime、endTime、触摸时间和 onDraw 的播放时间在同一时间轴上（毫秒）；
 * AnimImage 的起止时间相对于 startTime。endTime 随子类加入的图片向后延伸。
 * 尺寸：子类按设计稿单位（getIValueFromRelative）在 canvasWidth x canvasHeight 的画布上布置，
 * 画到别的大小的画布上时整体按宽度缩放。
 */
public abstract class AbsTouchAnimPart implements PartInterface, ObjectOriginator {
    /** 设计稿宽度，getIValueFromRelative 按它换算到画布宽度 */
    private static final float DESIGN_WIDTH = 720f;

    /**
     * 每个子类当前的实例数。子类的共享图片在第一个实例时读入，最后一个实例释放时回收。
     */
    private static final Map<Class, Integer> createObjectRecord = new HashMap<>();

    /**
     * Used for the screen width in the constructor and for asset decoding, and clone hands it on
     * to the new part.
     */
    protected Context context;
    /**
     * Unseeded and per instance, so replaying the same touches in restoreFromMemento or clone may
     * give different random choices.
     */
    protected Random random = new Random();
    /** 每个动画图片的默认存活时间 */
    protected long duration = 3000;
    /**
     * Also the origin of AnimImage times: onDraw subtracts it from the play time.
     */
    protected long startTime;
    /**
     * Starts equal to startTime; subclasses may push it later as they add images, and
     * restoreFromMemento resets it to the saved value.
     */
    protected long endTime;
    /**
     * Width of the canvas the touches were laid out on; both the design-unit conversions and the
     * draw-time scale are measured against it.
     */
    protected float canvasWidth;
    protected float canvasHeight;
    protected long lastAddTime;
    protected long lastAddTime2;
    /**
     * Set back to true by restoreFromMemento before the replay, so the replay starts from the same
     * state as a new part.
     */
    protected boolean isFirst = true;
    /**
     * onDraw iterates over a copy of this list; release and restoreFromMemento empty it.
     */
    protected List<AnimImage> animImages = new LinkedList<>();
    /** 按时间先后排列的触摸记录 */
    protected List<TouchData> touchDataList = new ArrayList<>();
    /**
     * Identity of this part; restoreFromMemento takes the saved mark, while clone puts the copy's
     * own mark back.
     */
    private long originatorMark;

    public AbsTouchAnimPart(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
        // An empty part spans a single instant until touches extend endTime.
        this.endTime = startTime;
        // 触摸发生在编辑画面上，默认以屏幕宽度为画布边长
        canvasWidth = DisplayUtil.screenWidth(context);
        // Square by default: a 1080-pixel-wide screen gives a 1080 x 1080 canvas.
        canvasHeight = canvasWidth;
        originatorMark = System.nanoTime();
    }

    /**
     * 按类型建一个空的动画片段，由 restoreFromMemento 重放触摸；未知类型返回 null
     */
    public static AbsTouchAnimPart CreateTouchAnimPartFromType(Context context, TouchStickerAnimType type) {
        // A null type returns null here, before the switch, which would throw on a null enum
        // value.
        if (type == null) {
            return null;
        }
        // Every part is built with startTime 0; restoreFromMemento then supplies the real times
        // and touches. A type with no case here reaches default and returns null, which also makes
        // clone return null.
        switch (type) {
            case BALLOON:
                return new BalloonAnimPart(context, 0);
            case BAT:
                return new BatAnimPart(context, 0);
            case BLUE_FIRE:
                return new BlueFireAnimPart(context, 0);
            case BONE:
                return new BoneAnimPart(context, 0);
            case BUBBLE:
                return new BubbleAnimPart(context, 0);
            case CD_CLUSTERS_STAR:
                return new CDClustersStarAnimPart(context, 0);
            case CD_COOKIES:
                return new CDCookiesAnimPart(context, 0);
            case CD_GIFT:
                return new CDGiftAnimPart(context, 0);
            case CD_SPEW:
                return new CDSpewAnimPart(context, 0);
            case CD_STAR:
                return new CDStarAnimPart(context, 0);
            case CANDY:
                return new CandyAnimPart(context, 0);
            case CARROT:
                return new CarrotAnimPart(context, 0);
            case CHRISTMAS2020_01:
                return new Christmas2020_01AnimPart(context, 0);
            case CHRISTMAS2020_04:
                return new Christmas2020_04AnimPart(context, 0);
            case COLOR_BRUSH:
                return new ColorBrushAnimPart(context, 0);
            case COLOR_EGG:
                return new ColorEggAnimPart(context, 0);
            case COLOR_HEART:
                return new ColorHeartAnimPart(context, 0);
            case COLOR_STAR:
                return new ColorStarAnimPart(context, 0);
            case COLOUR_STAR:
                return new ColourStarAnimPart(context, 0);
            case COLOURS_STAR:
                return new ColoursStarAnimPart(context, 0);
            case EASTER_EGG:
                return new EasterEggAnimPart(context, 0);
            case EASTER_01:
                return new Easter_01_AnimPart(context, 0);
            case EASTER_02:
                return new Easter_02_AnimPart(context, 0);
            case EIGHTEEN:
                return new EighteenAnimPart(context, 0);
            case EMOJIS:
                return new EmojisAnimPart(context, 0);
            case FEATHER:
                return new FeatherAnimPart(context, 0);
            case FINGERPRINT:
                return new FingerprintAnimPart(context, 0);
            case FIRE:
                return new FireAnimPart(context, 0);
            case FIREWORKS:
                return new FireworksAnimPart(context, 0);
            case FLOWER:
                return new FlowerAnimPart(context, 0);
            case GHOST2:
                return new Ghost2AnimPart(context, 0);
            case GHOST:
                return new GhostAnimPart(context, 0);
            case GIFT:
                return new GiftAnimPart(context, 0);
            case GLASS:
                return new GlassAnimPart(context, 0);
            case GOLD_DOT:
                return new GoldDotAnimPart(context, 0);
            case GOLD_SNOW:
                return new GoldSnowAnimPart(context, 0);
            case GOOD:
                return new GoodAnimPart(context, 0);
            case HA_SYMBOLS:
                return new HaSymbolsAnimPart(context, 0);
            case HAZELNUT:
                return new HazelnutAnimPart(context, 0);
            case HEART:
                return new HeartAnimPart(context, 0);
            case HUMAN_SKELETON:
                return new HumanSkeletonAnimPart(context, 0);
            case LEAF:
                return new LeafAnimPart(context, 0);
            case LEAFAGE:
                return new LeafageAnimPart(context, 0);
            case MOM_HEART:
                return new MOMHeartAnimPart(context, 0);
            case MOTHER_FLOWER:
                return new MotherFlowerAnimPart(context, 0);
            case MOUTH:
                return new MouthAnimPart(context, 0);
            case MOUTH_COLOR:
                return new MouthColorAnimPart(context, 0);
            case MUSIC_NOTE:
                return new MusicNoteAnimPart(context, 0);
            case NEW_YEARS_DAY2020_TOUCH01:
                return new NewYearsDay2020_Touch01AnimPart(context, 0);
            case NEW_YEARS_DAY2020_TOUCH02:
                return new NewYearsDay2020_Touch02AnimPart(context, 0);
            case NY_BALLOON:
                return new NyBalloonAnimPart(context, 0);
            case NY_COOKIES:
                return new NyCookiesAnimPart(context, 0);
            case PARTICLE_TEXTURE:
                return new ParticleTextureAnimPart(context, 0);
            case PETAL:
                return new PetalAnimPart(context, 0);
            case PINK_STAR:
                return new PinkStarAnimPart(context, 0);
            case PUMPKIN:
                return new PumpkinAnimPart(context, 0);
            case PURPLE_FIRE:
                return new PurpleFireAnimPart(context, 0);
            case RED_HEART:
                return new RedHeartAnimPart(context, 0);
            case ROSE:
                return new RoseAnimPart(context, 0);
            case SCRATCH_HW:
                return new ScratchHWAnimPart(context, 0);
            case SKULL:
                return new SkullAnimPart(context, 0);
            case SOUL:
                return new SoulAnimPart(context, 0);
            case STAR:
                return new StarAnimPart(context, 0);
            case SUGAR:
                return new SugarAnimPart(context, 0);
            case TEXT_MOM:
                return new TextMOMAnimPart(context, 0);
            case TICKER_TAPE:
                return new TickerTapeAnimPart(context, 0);
            case TKS_DAY_FLOWER:
                return new TksDayFlowerAnimPart(context, 0);
            case TKS_DAY_GRANULE:
                return new TksDayGranuleAnimPart(context, 0);
            case TKS_DAY_LEAF01:
                return new TksDayLeaf01AnimPart(context, 0);
            case TKS_DAY_LEAF02:
                return new TksDayLeaf02AnimPart(context, 0);
            case TKS_DAY_LEAF:
                return new TksDayLeafAnimPart(context, 0);
            case TKS_DAY_LOVE:
                return new TksDayLoveAnimPart(context, 0);
            case TKS_DAY_PUMPKIN:
                return new TksDayPumpkinAnimPart(context, 0);
            case TKS_DAY_TURKEY:
                return new TksDayTurkeyAnimPart(context, 0);
            case VD_GOLD_LOVE:
                return new VDGoldLoveAnimPart(context, 0);
            case VD_HEART_BLUE:
                return new VDHeartBlueAnimPart(context, 0);
            case VD_HEART_HIT:
                return new VDHeartHitAnimPart(context, 0);
            case VD_HEART_ONE:
                return new VDHeartOneAnimPart(context, 0);
            case VD_HEART_THREE:
                return new VDHeartThreeAnimPart(context, 0);
            case VD_LOVE:
                return new VDLoveAnimPart(context, 0);
            // VALENTINEDAY_ONE maps to the class of that name in this package;
            // VALENTINEDAY_ONE_FRAME further down maps to a different class with the same simple
            // name in the frame package.
            case VALENTINEDAY_ONE:
                return new ValentinedayOneAnimPart(context, 0);
            case VALENTINES2020_01:
                return new Valentines2020_01AnimPart(context, 0);
            case VALENTINES2020_02:
                return new Valentines2020_02AnimPart(context, 0);
            case VALENTINES2020_03:
                return new Valentines2020_03AnimPart(context, 0);
            case VALENTINES2020_04:
                return new Valentines2020_04AnimPart(context, 0);
            case WITCH_HW:
                return new WitchHWAnimPart(context, 0);
            // From here on the classes come from the frame package and are named by their full
            // package path, which keeps the two ValentinedayOneAnimPart classes apart.
            case BARRAGE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.BarrageFramePart(context, 0);
            case BAT_FRAME:
                return new mobi.alriro.ffplayerlib.frame.BatFramePart(context, 0);
            case CD_GOLD_SNOW_FRAME:
                return new mobi.alriro.ffplayerlib.frame.CDGoldSnowFramePart(context, 0);
            case CD_SNOWFLAKE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.CDSnowflakeFramePart(context, 0);
            case CD_SOCKS_FRAME:
                return new mobi.alriro.ffplayerlib.frame.CDSocksFramePart(context, 0);
            case CHRISTMAS2020_03_FRAME:
                return new mobi.alriro.ffplayerlib.frame.Christmas2020_03FramePart(context, 0);
            case CHRISTMAS2020_04_FRAME:
                return new mobi.alriro.ffplayerlib.frame.Christmas2020_04FramePart(context, 0);
            case CLOSE_LEFT_RIGHT_FRAME:
                return new mobi.alriro.ffplayerlib.frame.CloseLeftRightFramePart(context, 0);
            case CLOSE_UP_DOWN_FRAME:
                return new mobi.alriro.ffplayerlib.frame.CloseUpDownFramePart(context, 0);
            case COLORFUL_LOVE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.ColorfulLoveFramePart(context, 0);
            case COLOUR_EDGE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.ColourEdgeFramePart(context, 0);
            case DEER_FRAME:
                return new mobi.alriro.ffplayerlib.frame.DeerFramePart(context, 0);
            case EASTER01_FRAME:
                return new mobi.alriro.ffplayerlib.frame.Easter01FramePart(context, 0);
            case EASTER_EGG_FRAME:
                return new mobi.alriro.ffplayerlib.frame.EasterEggFramePart(context, 0);
            case EASTER_FLOWER_FRAME:
                return new mobi.alriro.ffplayerlib.frame.EasterFlowerFramePart(context, 0);
            case EGG_FRAME:
                return new mobi.alriro.ffplayerlib.frame.EggFramePart(context, 0);
            case FILM_FRAME:
                return new mobi.alriro.ffplayerlib.frame.FilmFramePart(context, 0);
            case GHOST_FRAME:
                return new mobi.alriro.ffplayerlib.frame.GhostFramePart(context, 0);
            case GOLD_FRAME:
                return new mobi.alriro.ffplayerlib.frame.GoldFramePart(context, 0);
            case GOLD_HEART_FRAME:
                return new mobi.alriro.ffplayerlib.frame.GoldHeartFramePart(context, 0);
            case GRASS_FRAME:
                return new mobi.alriro.ffplayerlib.frame.GrassFramePart(context, 0);
            case HW_CANDY_FRAME:
                return new mobi.alriro.ffplayerlib.frame.HWCandyFramePart(context, 0);
            case HW_GHOST_FRAME:
                return new mobi.alriro.ffplayerlib.frame.HWGhostFramePart(context, 0);
            case HW_NIGHT_FRAME:
                return new mobi.alriro.ffplayerlib.frame.HWNightFramePart(context, 0);
            case HW_PUMPKIN_FRAME:
                return new mobi.alriro.ffplayerlib.frame.HWPumpkinFramePart(context, 0);
            // HW_PUMPKIN, unlike HW_PUMPKIN_FRAME above it, maps to HWPumpkinPart, which also
            // lives in the frame package.
            case HW_PUMPKIN:
                return new mobi.alriro.ffplayerlib.frame.HWPumpkinPart(context, 0);
            case HW_SPIDER_FRAME:
                return new mobi.alriro.ffplayerlib.frame.HWSpiderFramePart(context, 0);
            case JELLYFISH_FRAME:
                return new mobi.alriro.ffplayerlib.frame.JellyfishFramePart(context, 0);
            case MOM_LOVE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.MOMLoveFramePart(context, 0);
            case MOM_FLOWER_FRAME:
                return new mobi.alriro.ffplayerlib.frame.MoMFlowerFramePart(context, 0);
            case MOSAIC_FRAME:
                return new mobi.alriro.ffplayerlib.frame.MosaicFramePart(context, 0);
            case MOTHER_LOVE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.MotherLoveFramePart(context, 0);
            case MOTHERS_DAY_FRAME:
                return new mobi.alriro.ffplayerlib.frame.MothersDayFramePart(context, 0);
            case MOVIE_SENSE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.MovieSenseFramePart(context, 0);
            case NEW_YEARS_DAY2020_FRAME03_FRAME:
                return new mobi.alriro.ffplayerlib.frame.NewYearsDay2020_Frame03FramePart(context, 0);
            case NY_BALLS_FRAME:
                return new mobi.alriro.ffplayerlib.frame.NyBallsFramePart(context, 0);
            case NY_DATA_FRAME:
                return new mobi.alriro.ffplayerlib.frame.NyDataFramePart(context, 0);
            case OPEN_LEFT_RIGHT_FRAME:
                return new mobi.alriro.ffplayerlib.frame.OpenLeftRightFramePart(context, 0);
            case OPEN_UP_DOWN_FRAME:
                return new mobi.alriro.ffplayerlib.frame.OpenUpDownFramePart(context, 0);
            case PASS_THROUGH_FRAME:
                return new mobi.alriro.ffplayerlib.frame.PassThroughFramePart(context, 0);
            case PETAL_FRAME:
                return new mobi.alriro.ffplayerlib.frame.PetalFramePart(context, 0);
            case POLAROID_FOUR_FRAME:
                return new mobi.alriro.ffplayerlib.frame.PolaroidFourFramePart(context, 0);
            case POLAROID_FRAME:
                return new mobi.alriro.ffplayerlib.frame.PolaroidFramePart(context, 0);
            case POLAROID_THREE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.PolaroidThreeFramePart(context, 0);
            case POLAROID_TWO_FRAME:
                return new mobi.alriro.ffplayerlib.frame.PolaroidTwoFramePart(context, 0);
            case PUMPKIN_FRAME:
                return new mobi.alriro.ffplayerlib.frame.PumpkinFramePart(context, 0);
            case SANTACLAUS_FRAME:
                return new mobi.alriro.ffplayerlib.frame.SantaclausFramePart(context, 0);
            case SNOW_FRAME:
                return new mobi.alriro.ffplayerlib.frame.SnowFramePart(context, 0);
            case SNOW_NEW_FRAME:
                return new mobi.alriro.ffplayerlib.frame.SnowNewFramePart(context, 0);
            case SNOWMAN_FRAME:
                return new mobi.alriro.ffplayerlib.frame.SnowmanFramePart(context, 0);
            case STARRY_FRAME:
                return new mobi.alriro.ffplayerlib.frame.StarryFramePart(context, 0);
            case SWAYING_LIGHTS_FRAME:
                return new mobi.alriro.ffplayerlib.frame.SwayingLightsFramePart(context, 0);
            case TECHNOLOGICAL_ELEMENTS_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TechnologicalElementsFramePart(context, 0);
            case TKS_DOG_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TksDogFramePart(context, 0);
            case TKS_FILBERT_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TksFilbertFramePart(context, 0);
            case TKS_LEAVES01_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TksLeaves01FramePart(context, 0);
            case TKS_LEAVES_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TksLeavesFramePart(context, 0);
            case TKS_SHATTER_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TksShatterFramePart(context, 0);
            case TKS_TURKEY_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TksTurkeyFramePart(context, 0);
            case TKS_VIDEOTAPE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart(context, 0);
            case TURKEY_FRAME:
                return new mobi.alriro.ffplayerlib.frame.TurkeyFramePart(context, 0);
            case VD_CANDY_FRAME:
                return new mobi.alriro.ffplayerlib.frame.VDCandyFramePart(context, 0);
            case VD_HEART_FRAME:
                return new mobi.alriro.ffplayerlib.frame.VDHeartFramePart(context, 0);
            case VD_PINK_LOVE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart(context, 0);
            case VD_ROSE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.VDRoseFramePart(context, 0);
            // The frame-package ValentinedayOneAnimPart, a different class from the one returned
            // for VALENTINEDAY_ONE.
            case VALENTINEDAY_ONE_FRAME:
                return new mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart(context, 0);
            case VALENTINES2020_02_FRAME:
                return new mobi.alriro.ffplayerlib.frame.Valentines2020_02FramePart(context, 0);
            case VALENTINES2020_03_FRAME:
                return new mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart(context, 0);
            case VALENTINES2020_04_FRAME:
                return new mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart(context, 0);
            case VALENTINES2020_05_FRAME:
                return new mobi.alriro.ffplayerlib.frame.Valentines2020_05FramePart(context, 0);
            case WHITE_CLOUD_FRAME:
                return new mobi.alriro.ffplayerlib.frame.WhiteCloudFramePart(context, 0);
            // Any constant not listed above lands here.
            default:
                return null;
        }
    }

    /**
     * 与 CreateTouchAnimPartFromType 相反：由子类的类得到类型，未列出的类返回 null
     */
    public static TouchStickerAnimType getTouchStickerAnimType(Class clazz) {
        // Matches the exact class with ==, so a subclass of a listed class yields null;
        // createMemento and clone pass getClass(), so a part's type is found only when its own
        // class is listed.
        if (clazz == BalloonAnimPart.class) {
            return TouchStickerAnimType.BALLOON;
        } else if (clazz == BatAnimPart.class) {
            return TouchStickerAnimType.BAT;
        } else if (clazz == BlueFireAnimPart.class) {
            return TouchStickerAnimType.BLUE_FIRE;
        } else if (clazz == BoneAnimPart.class) {
            return TouchStickerAnimType.BONE;
        } else if (clazz == BubbleAnimPart.class) {
            return TouchStickerAnimType.BUBBLE;
        } else if (clazz == CDClustersStarAnimPart.class) {
            return TouchStickerAnimType.CD_CLUSTERS_STAR;
        } else if (clazz == CDCookiesAnimPart.class) {
            return TouchStickerAnimType.CD_COOKIES;
        } else if (clazz == CDGiftAnimPart.class) {
            return TouchStickerAnimType.CD_GIFT;
        } else if (clazz == CDSpewAnimPart.class) {
            return TouchStickerAnimType.CD_SPEW;
        } else if (clazz == CDStarAnimPart.class) {
            return TouchStickerAnimType.CD_STAR;
        } else if (clazz == CandyAnimPart.class) {
            return TouchStickerAnimType.CANDY;
        } else if (clazz == CarrotAnimPart.class) {
            return TouchStickerAnimType.CARROT;
        } else if (clazz == Christmas2020_01AnimPart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_01;
        } else if (clazz == Christmas2020_04AnimPart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_04;
        } else if (clazz == ColorBrushAnimPart.class) {
            return TouchStickerAnimType.COLOR_BRUSH;
        } else if (clazz == ColorEggAnimPart.class) {
            return TouchStickerAnimType.COLOR_EGG;
        } else if (clazz == ColorHeartAnimPart.class) {
            return TouchStickerAnimType.COLOR_HEART;
        } else if (clazz == ColorStarAnimPart.class) {
            return TouchStickerAnimType.COLOR_STAR;
        } else if (clazz == ColourStarAnimPart.class) {
            return TouchStickerAnimType.COLOUR_STAR;
        } else if (clazz == ColoursStarAnimPart.class) {
            return TouchStickerAnimType.COLOURS_STAR;
        } else if (clazz == EasterEggAnimPart.class) {
            return TouchStickerAnimType.EASTER_EGG;
        } else if (clazz == Easter_01_AnimPart.class) {
            return TouchStickerAnimType.EASTER_01;
        } else if (clazz == Easter_02_AnimPart.class) {
            return TouchStickerAnimType.EASTER_02;
        } else if (clazz == EighteenAnimPart.class) {
            return TouchStickerAnimType.EIGHTEEN;
        } else if (clazz == EmojisAnimPart.class) {
            return TouchStickerAnimType.EMOJIS;
        } else if (clazz == FeatherAnimPart.class) {
            return TouchStickerAnimType.FEATHER;
        } else if (clazz == FingerprintAnimPart.class) {
            return TouchStickerAnimType.FINGERPRINT;
        } else if (clazz == FireAnimPart.class) {
            return TouchStickerAnimType.FIRE;
        } else if (clazz == FireworksAnimPart.class) {
            return TouchStickerAnimType.FIREWORKS;
        } else if (clazz == FlowerAnimPart.class) {
            return TouchStickerAnimType.FLOWER;
        } else if (clazz == Ghost2AnimPart.class) {
            return TouchStickerAnimType.GHOST2;
        } else if (clazz == GhostAnimPart.class) {
            return TouchStickerAnimType.GHOST;
        } else if (clazz == GiftAnimPart.class) {
            return TouchStickerAnimType.GIFT;
        } else if (clazz == GlassAnimPart.class) {
            return TouchStickerAnimType.GLASS;
        } else if (clazz == GoldDotAnimPart.class) {
            return TouchStickerAnimType.GOLD_DOT;
        } else if (clazz == GoldSnowAnimPart.class) {
            return TouchStickerAnimType.GOLD_SNOW;
        } else if (clazz == GoodAnimPart.class) {
            return TouchStickerAnimType.GOOD;
        } else if (clazz == HaSymbolsAnimPart.class) {
            return TouchStickerAnimType.HA_SYMBOLS;
        } else if (clazz == HazelnutAnimPart.class) {
            return TouchStickerAnimType.HAZELNUT;
        } else if (clazz == HeartAnimPart.class) {
            return TouchStickerAnimType.HEART;
        } else if (clazz == HumanSkeletonAnimPart.class) {
            return TouchStickerAnimType.HUMAN_SKELETON;
        } else if (clazz == LeafAnimPart.class) {
            return TouchStickerAnimType.LEAF;
        } else if (clazz == LeafageAnimPart.class) {
            return TouchStickerAnimType.LEAFAGE;
        } else if (clazz == MOMHeartAnimPart.class) {
            return TouchStickerAnimType.MOM_HEART;
        } else if (clazz == MotherFlowerAnimPart.class) {
            return TouchStickerAnimType.MOTHER_FLOWER;
        } else if (clazz == MouthAnimPart.class) {
            return TouchStickerAnimType.MOUTH;
        } else if (clazz == MouthColorAnimPart.class) {
            return TouchStickerAnimType.MOUTH_COLOR;
        } else if (clazz == MusicNoteAnimPart.class) {
            return TouchStickerAnimType.MUSIC_NOTE;
        } else if (clazz == NewYearsDay2020_Touch01AnimPart.class) {
            return TouchStickerAnimType.NEW_YEARS_DAY2020_TOUCH01;
        } else if (clazz == NewYearsDay2020_Touch02AnimPart.class) {
            return TouchStickerAnimType.NEW_YEARS_DAY2020_TOUCH02;
        } else if (clazz == NyBalloonAnimPart.class) {
            return TouchStickerAnimType.NY_BALLOON;
        } else if (clazz == NyCookiesAnimPart.class) {
            return TouchStickerAnimType.NY_COOKIES;
        } else if (clazz == ParticleTextureAnimPart.class) {
            return TouchStickerAnimType.PARTICLE_TEXTURE;
        } else if (clazz == PetalAnimPart.class) {
            return TouchStickerAnimType.PETAL;
        } else if (clazz == PinkStarAnimPart.class) {
            return TouchStickerAnimType.PINK_STAR;
        } else if (clazz == PumpkinAnimPart.class) {
            return TouchStickerAnimType.PUMPKIN;
        } else if (clazz == PurpleFireAnimPart.class) {
            return TouchStickerAnimType.PURPLE_FIRE;
        } else if (clazz == RedHeartAnimPart.class) {
            return TouchStickerAnimType.RED_HEART;
        } else if (clazz == RoseAnimPart.class) {
            return TouchStickerAnimType.ROSE;
        } else if (clazz == ScratchHWAnimPart.class) {
            return TouchStickerAnimType.SCRATCH_HW;
        } else if (clazz == SkullAnimPart.class) {
            return TouchStickerAnimType.SKULL;
        } else if (clazz == SoulAnimPart.class) {
            return TouchStickerAnimType.SOUL;
        } else if (clazz == StarAnimPart.class) {
            return TouchStickerAnimType.STAR;
        } else if (clazz == SugarAnimPart.class) {
            return TouchStickerAnimType.SUGAR;
        } else if (clazz == TextMOMAnimPart.class) {
            return TouchStickerAnimType.TEXT_MOM;
        } else if (clazz == TickerTapeAnimPart.class) {
            return TouchStickerAnimType.TICKER_TAPE;
        } else if (clazz == TksDayFlowerAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_FLOWER;
        } else if (clazz == TksDayGranuleAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_GRANULE;
        } else if (clazz == TksDayLeaf01AnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LEAF01;
        } else if (clazz == TksDayLeaf02AnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LEAF02;
        } else if (clazz == TksDayLeafAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LEAF;
        } else if (clazz == TksDayLoveAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_LOVE;
        } else if (clazz == TksDayPumpkinAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_PUMPKIN;
        } else if (clazz == TksDayTurkeyAnimPart.class) {
            return TouchStickerAnimType.TKS_DAY_TURKEY;
        } else if (clazz == VDGoldLoveAnimPart.class) {
            return TouchStickerAnimType.VD_GOLD_LOVE;
        } else if (clazz == VDHeartBlueAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_BLUE;
        } else if (clazz == VDHeartHitAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_HIT;
        } else if (clazz == VDHeartOneAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_ONE;
        } else if (clazz == VDHeartThreeAnimPart.class) {
            return TouchStickerAnimType.VD_HEART_THREE;
        } else if (clazz == VDLoveAnimPart.class) {
            return TouchStickerAnimType.VD_LOVE;
        } else if (clazz == ValentinedayOneAnimPart.class) {
            // This is the ValentinedayOneAnimPart of this package; the frame-package class with
            // the same name is tested separately below.
            return TouchStickerAnimType.VALENTINEDAY_ONE;
        } else if (clazz == Valentines2020_01AnimPart.class) {
            return TouchStickerAnimType.VALENTINES2020_01;
        } else if (clazz == Valentines2020_02AnimPart.class) {
            return TouchStickerAnimType.VALENTINES2020_02;
        } else if (clazz == Valentines2020_03AnimPart.class) {
            return TouchStickerAnimType.VALENTINES2020_03;
        } else if (clazz == Valentines2020_04AnimPart.class) {
            return TouchStickerAnimType.VALENTINES2020_04;
        } else if (clazz == WitchHWAnimPart.class) {
            return TouchStickerAnimType.WITCH_HW;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.BarrageFramePart.class) {
            // Frame-package classes follow, written with their full package path.
            return TouchStickerAnimType.BARRAGE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.BatFramePart.class) {
            return TouchStickerAnimType.BAT_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.CDGoldSnowFramePart.class) {
            return TouchStickerAnimType.CD_GOLD_SNOW_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.CDSnowflakeFramePart.class) {
            return TouchStickerAnimType.CD_SNOWFLAKE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.CDSocksFramePart.class) {
            return TouchStickerAnimType.CD_SOCKS_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.Christmas2020_03FramePart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_03_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.Christmas2020_04FramePart.class) {
            return TouchStickerAnimType.CHRISTMAS2020_04_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.CloseLeftRightFramePart.class) {
            return TouchStickerAnimType.CLOSE_LEFT_RIGHT_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.CloseUpDownFramePart.class) {
            return TouchStickerAnimType.CLOSE_UP_DOWN_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.ColorfulLoveFramePart.class) {
            return TouchStickerAnimType.COLORFUL_LOVE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.ColourEdgeFramePart.class) {
            return TouchStickerAnimType.COLOUR_EDGE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.DeerFramePart.class) {
            return TouchStickerAnimType.DEER_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.Easter01FramePart.class) {
            return TouchStickerAnimType.EASTER01_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.EasterEggFramePart.class) {
            return TouchStickerAnimType.EASTER_EGG_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.EasterFlowerFramePart.class) {
            return TouchStickerAnimType.EASTER_FLOWER_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.EggFramePart.class) {
            return TouchStickerAnimType.EGG_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.FilmFramePart.class) {
            return TouchStickerAnimType.FILM_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.GhostFramePart.class) {
            return TouchStickerAnimType.GHOST_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.GoldFramePart.class) {
            return TouchStickerAnimType.GOLD_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.GoldHeartFramePart.class) {
            return TouchStickerAnimType.GOLD_HEART_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.GrassFramePart.class) {
            return TouchStickerAnimType.GRASS_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.HWCandyFramePart.class) {
            return TouchStickerAnimType.HW_CANDY_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.HWGhostFramePart.class) {
            return TouchStickerAnimType.HW_GHOST_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.HWNightFramePart.class) {
            return TouchStickerAnimType.HW_NIGHT_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.HWPumpkinFramePart.class) {
            return TouchStickerAnimType.HW_PUMPKIN_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.HWPumpkinPart.class) {
            // HWPumpkinPart from the frame package maps to HW_PUMPKIN, not to HW_PUMPKIN_FRAME.
            return TouchStickerAnimType.HW_PUMPKIN;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.HWSpiderFramePart.class) {
            return TouchStickerAnimType.HW_SPIDER_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.JellyfishFramePart.class) {
            return TouchStickerAnimType.JELLYFISH_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.MOMLoveFramePart.class) {
            return TouchStickerAnimType.MOM_LOVE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.MoMFlowerFramePart.class) {
            return TouchStickerAnimType.MOM_FLOWER_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.MosaicFramePart.class) {
            return TouchStickerAnimType.MOSAIC_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.MotherLoveFramePart.class) {
            return TouchStickerAnimType.MOTHER_LOVE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.MothersDayFramePart.class) {
            return TouchStickerAnimType.MOTHERS_DAY_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.MovieSenseFramePart.class) {
            return TouchStickerAnimType.MOVIE_SENSE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.NewYearsDay2020_Frame03FramePart.class) {
            return TouchStickerAnimType.NEW_YEARS_DAY2020_FRAME03_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.NyBallsFramePart.class) {
            return TouchStickerAnimType.NY_BALLS_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.NyDataFramePart.class) {
            return TouchStickerAnimType.NY_DATA_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.OpenLeftRightFramePart.class) {
            return TouchStickerAnimType.OPEN_LEFT_RIGHT_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.OpenUpDownFramePart.class) {
            return TouchStickerAnimType.OPEN_UP_DOWN_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.PassThroughFramePart.class) {
            return TouchStickerAnimType.PASS_THROUGH_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.PetalFramePart.class) {
            return TouchStickerAnimType.PETAL_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.PolaroidFourFramePart.class) {
            return TouchStickerAnimType.POLAROID_FOUR_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.PolaroidFramePart.class) {
            return TouchStickerAnimType.POLAROID_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.PolaroidThreeFramePart.class) {
            return TouchStickerAnimType.POLAROID_THREE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.PolaroidTwoFramePart.class) {
            return TouchStickerAnimType.POLAROID_TWO_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.PumpkinFramePart.class) {
            return TouchStickerAnimType.PUMPKIN_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.SantaclausFramePart.class) {
            return TouchStickerAnimType.SANTACLAUS_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.SnowFramePart.class) {
            return TouchStickerAnimType.SNOW_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.SnowNewFramePart.class) {
            return TouchStickerAnimType.SNOW_NEW_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.SnowmanFramePart.class) {
            return TouchStickerAnimType.SNOWMAN_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.StarryFramePart.class) {
            return TouchStickerAnimType.STARRY_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.SwayingLightsFramePart.class) {
            return TouchStickerAnimType.SWAYING_LIGHTS_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TechnologicalElementsFramePart.class) {
            return TouchStickerAnimType.TECHNOLOGICAL_ELEMENTS_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TksDogFramePart.class) {
            return TouchStickerAnimType.TKS_DOG_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TksFilbertFramePart.class) {
            return TouchStickerAnimType.TKS_FILBERT_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TksLeaves01FramePart.class) {
            return TouchStickerAnimType.TKS_LEAVES01_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TksLeavesFramePart.class) {
            return TouchStickerAnimType.TKS_LEAVES_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TksShatterFramePart.class) {
            return TouchStickerAnimType.TKS_SHATTER_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TksTurkeyFramePart.class) {
            return TouchStickerAnimType.TKS_TURKEY_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TksVideotapeFramePart.class) {
            return TouchStickerAnimType.TKS_VIDEOTAPE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.TurkeyFramePart.class) {
            return TouchStickerAnimType.TURKEY_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.VDCandyFramePart.class) {
            return TouchStickerAnimType.VD_CANDY_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.VDHeartFramePart.class) {
            return TouchStickerAnimType.VD_HEART_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.VDPinkLoveFramePart.class) {
            return TouchStickerAnimType.VD_PINK_LOVE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.VDRoseFramePart.class) {
            return TouchStickerAnimType.VD_ROSE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.ValentinedayOneAnimPart.class) {
            // The full path matters here: this ValentinedayOneAnimPart is the frame-package class,
            // and it gives VALENTINEDAY_ONE_FRAME.
            return TouchStickerAnimType.VALENTINEDAY_ONE_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.Valentines2020_02FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_02_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.Valentines2020_03FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_03_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.Valentines2020_04FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_04_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.Valentines2020_05FramePart.class) {
            return TouchStickerAnimType.VALENTINES2020_05_FRAME;
        } else if (clazz == mobi.alriro.ffplayerlib.frame.WhiteCloudFramePart.class) {
            return TouchStickerAnimType.WHITE_CLOUD_FRAME;
        }
        // An unlisted class gives null, which createMemento stores as the type and which makes
        // clone return null.
        return null;
    }

    /**
     * 记下一次触摸并交给子类生成动画
     */
    public void addTouch(float x, float y, long time) {
        // Recorded before onTouch runs, so the list keeps every touch in arrival order for
        // createMemento and for replay.
        touchDataList.add(new TouchData(x, y, time));
        onTouch(x, y, time);
    }

    /**
     * Called with timeline time; subclasses create AnimImages for the touch and may move endTime
     * later.
     */
    public abstract void onTouch(float x, float y, long time);

    /**
     * 子类释放自己的共享资源
     */
    public abstract void onRelease();

    /**
     * 画出 playTime 时活着的动画图片，按画布宽度相对 canvasWidth 缩放
     */
    public void onDraw(Canvas canvas, long playTime) {
        // Example: playTime 5200 with startTime 5000 gives 200; an image spanning 100..3100
        // contains it and is drawn at its local time 100.
        long time = playTime - startTime;
        // A 540-wide target canvas with canvasWidth 1080 gives a scale of 0.5; a non-positive
        // canvasWidth falls back to 1 instead of being divided by.
        float resetScale = canvasWidth > 0 ? canvas.getWidth() / canvasWidth : 1;
        // Loops over a copy, so changes to animImages during the loop do not break the iteration.
        for (AnimImage animImage : new ArrayList<>(animImages)) {
            if (animImage.contains(time)) {
                animImage.onDraw(canvas, time - animImage.getStartTime(), resetScale);
            }
        }
    }

    /**
     * After release, animImages is empty, so onDraw draws nothing until touches are added or
     * restored again.
     */
    public void release() {
        // The subclass frees its resources before the images are dropped; touchDataList is left
        // intact.
        onRelease();
        animImages.clear();
    }

    /**
     * 第一次为该类建实例时返回 true（这时读入共享图片）
     */
    public boolean addCreateObjectRecord(Class clazz) {
        // Every count change takes the same map lock, so increments and decrements from different
        // threads do not lose updates.
        synchronized (createObjectRecord) {
            Integer count = createObjectRecord.get(clazz);
            // Example: the first instance of a class stores 1 and returns true; a second stores 2
            // and returns false.
            int next = count == null ? 1 : count + 1;
            createObjectRecord.put(clazz, next);
            return next == 1;
        }
    }

    /**
     * 该类最后一个实例释放时返回 true（这时回收共享图片）
     */
    public boolean delCreateObjectRecord(Class clazz) {
        synchronized (createObjectRecord) {
            Integer count = createObjectRecord.get(clazz);
            // A class with no record returns false, so the count never goes below zero.
            if (count == null) {
                return false;
            }
            // With two live instances, the first call lowers 2 to 1 and returns false; the second
            // removes the entry and returns true, so a later addCreateObjectRecord starts again at
            // 1.
            if (count <= 1) {
                createObjectRecord.remove(clazz);
                return true;
            }
            createObjectRecord.put(clazz, count - 1);
            return false;
        }
    }

    /**
     * Example: canvasWidth 1080 turns 100 design units into 100 * 1080 / 720 = 150 pixels; the
     * product is computed in float, so large ints do not overflow.
     */
    public int getIValueFromRelative(int value) {
        return Math.round(value * canvasWidth / DESIGN_WIDTH);
    }

    /**
     * Example: 10.5 units on a 1080 canvas give 15.75, rounded to 16.
     */
    public int getIValueFromRelative(float value) {
        return Math.round(value * canvasWidth / DESIGN_WIDTH);
    }

    /**
     * Same conversion as the int version, without rounding: 7 units on a 1080 canvas give 10.5.
     */
    public float getFValueFromRelative(int value) {
        return value * canvasWidth / DESIGN_WIDTH;
    }

    public float getFValueFromRelative(float value) {
        return value * canvasWidth / DESIGN_WIDTH;
    }

    /**
     * Decodes an asset picture by file name through DisplayUtil, using this part's context
     * resources.
     */
    public Bitmap getImageFromAssets(String fileName) {
        // Devices flagged as middle memory use the three-argument decodeAsset with 2; all others
        // use the two-argument form.
        if (AppGlobals.isMiddleMemoryDevice) {
            return DisplayUtil.decodeAsset(context.getResources(), fileName, 2);
        } else {
            return DisplayUtil.decodeAsset(context.getResources(), fileName);
        }
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setStartTime(long startTime) {
        // Unlike move, this leaves the touch times alone; onDraw then measures image times from
        // the new start.
        this.startTime = startTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean contains(long time) {
        // Inclusive on both ends; the range grows only when a subclass or setEndTime moves
        // endTime.
        return startTime <= time && time <= endTime;
    }

    /**
     * 整体平移，触摸记录一起移动
     */
    @Override
    public void move(long span) {
        startTime += span;
        endTime += span;
        // Touch times are moved too, so a later replay through clone or restoreFromMemento places
        // the images at the moved position; the AnimImage times need no change because they are
        // relative to startTime.
        for (TouchData touchData : touchDataList) {
            touchData.time += span;
        }
    }

    /**
     * 触摸动画不能切分
     */
    @Override
    public PartInterface splitByTime(long time) {
        return null;
    }

    /**
     * 同类型的新片段，重放同样的触摸
     */
    @Override
    public PartInterface clone() {
        // Builds a blank part of the same type with the same context; if the class is not in the
        // table, this returns null.
        AbsTouchAnimPart part = CreateTouchAnimPartFromType(context, getTouchStickerAnimType(getClass()));
        if (part != null) {
            // Saved and put back after the restore, so the copy keeps its own mark instead of this
            // part's.
            long mark = part.originatorMark;
            // Replays this part's touches in the copy, which builds its own AnimImages.
            part.restoreFromMemento(createMemento());
            part.originatorMark = mark;
        }
        return part;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public TouchAnimPartMemento createMemento() {
        TouchAnimPartMemento memento = new TouchAnimPartMemento();
        memento.setOriginatorMark(originatorMark);
        // Taken from getClass(), so it is null for a class that getTouchStickerAnimType does not
        // list.
        memento.setTouchStickerAnimType(getTouchStickerAnimType(getClass()));
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        // The canvas size is saved so that replayed touches are laid out on the same canvas;
        // restore keeps it only when the saved width is positive.
        memento.setCanvasWidth(canvasWidth);
        memento.setCanvasHeight(canvasHeight);
        // Each TouchData is copied because move changes the time fields in place; sharing them
        // would shift the saved memento as well.
        List<TouchData> touches = new ArrayList<>();
        for (TouchData touchData : touchDataList) {
            touches.add(new TouchData(touchData.x, touchData.y, touchData.time));
        }
        memento.setTouchDataList(touches);
        return memento;
    }

    /**
     * 恢复时间和画布大小，清掉已有的动画，再按记录重放全部触摸
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof TouchAnimPartMemento)) {
            return;
        }
        TouchAnimPartMemento m = (TouchAnimPartMemento) memento;
        // The saved mark replaces this part's own; clone puts the copy's mark back afterwards.
        originatorMark = m.getOriginatorMark();
        startTime = m.getStartTime();
        // endTime starts at startTime so the replay below extends it from there; the saved end is
        // put back after the loop.
        endTime = m.getStartTime();
        // A saved width of 0 or less keeps the screen-based canvas size from the constructor.
        if (m.getCanvasWidth() > 0) {
            canvasWidth = m.getCanvasWidth();
            canvasHeight = m.getCanvasHeight();
        }
        // Both lists are cleared because addTouch appends each replayed touch again; without this,
        // every touch would appear twice.
        animImages.clear();
        touchDataList.clear();
        isFirst = true;
        for (TouchData touchData : m.getTouchDataList()) {
            // Replays in saved order through addTouch, which records each touch again and lets the
            // subclass rebuild its images.
            addTouch(touchData.x, touchData.y, touchData.time);
        }
        // the replayed images have new random lifetimes; the saved range stays the part's range
        endTime = m.getEndTime();
    }
}
