/*
 * An abstract timed overlay that draws a frame bitmap over a video canvas only while a given time
 * falls within [startTime, endTime]. The static factory turns a FramePartType into a concrete
 * subclass, and getFramePartType maps a subclass back to a type when createMemento saves state, so
 * a save and restore round trip depends on the two chains listing matching pairs. Subclasses fill
 * frameBmp and supply copy(), which clone and splitByTime build on. draw crops frameBmp around its
 * centre to the frame size and stretches that crop over the whole canvas. release recycles the
 * bitmap, and after that draw paints nothing until setFrameBmp supplies a new one.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.FramePartMemento;
import mobi.alriro.ffplayerlib.mementos.FramePartType;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

public abstract class FramePart implements PartInterface, ObjectOriginator {
    protected long startTime;//开始时间
    protected long endTime;//结束时间
    /**
     * Anti-aliased paint built once in the constructor and used for every bitmap draw.
     */
    protected Paint mPaint;
    /**
     * The image draw crops and stretches; when it is null or recycled, draw paints nothing.
     */
    protected Bitmap frameBmp;
    /**
     * frameWidth and frameHeight size the region kept from frameBmp; a dimension in which the
     * bitmap is larger gets cropped to this size around its centre.
     */
    protected float frameWidth;
    protected float frameHeight;
    /**
     * Stored, copied and saved in mementos, but not read by any drawing code in this class.
     */
    protected int phoneWidth;
    /**
     * Starts as an empty string and is carried through clone, the subclass copies and the memento.
     */
    protected String path = "";
    public FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        this.phoneWidth = phoneWidth;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // The paint must exist before any draw call, so the constructor creates it.
        initPaint();
    }

    /**
     * Maps each known type to a new instance; the GIF-style and love parts take the application
     * context from AppGlobals, and the rest use no-argument constructors, so restoreFromMemento
     * can apply saved times and sizes afterwards.
     */
    public static FramePart CreateFramePartFromType(FramePartType type) {
        if (type == FramePartType.RAIN_FRAME) {
            return new RainFramePart();
        } else if (type == FramePartType.STAR_FRAME) {
            return new StarFramePart();
        } else if (type == FramePartType.LIGHT_FRAME) {
            return new LightFramePart();
        } else if (type == FramePartType.HAT_FRAME) {
            return new HatFramePart();
        } else if (type == FramePartType.MOM_FRAME) {
            return new MOMFramePart();
        } else if (type == FramePartType.GIF_FRAME) {
            return new GifFramePart(AppGlobals.context);
        } else if (type == FramePartType.MONOCH_GIF_FRAME) {
            return new MonochGifFramePart(AppGlobals.context);
        } else if (type == FramePartType.DROP_GIF_FRAME) {
            return new DropGifFramePart(AppGlobals.context);
        } else if (type == FramePartType.RAINBOW_BIG_FRAME) {
            return new RainbowBIgFramePart();
        } else if (type == FramePartType.RAIN_BOW_SMALL_FRAME) {
            return new RainbowSmallFramePart();
        } else if (type == FramePartType.WATER_FRAME){
            return new WaterFramePart();
        } else if (type == FramePartType.LOVIE_FRAME) {
            return new LoveFramePart(AppGlobals.context);
        } else if (type == FramePartType.CLOSE_SCREEN) {
            return new CloseScreenFramePart();
        } else if (type == FramePartType.FILM_SCREEN) {
            return new FilmScreenFramePart();
        } else if (type == FramePartType.CLOSE2_SCREEN) {
            return new Close2ScreenFramePart();
        }else if (type == FramePartType.OPEN_SCREEN) {
            return new OpenScreenFramePart();
        }else if (type == FramePartType.OPEN2_SCREEN) {
            return new Open2ScreenFramePart();
        }else if (type == FramePartType.HALLOWEEN_02) {
            return new BatHWMaskFramePart();
        }else if (type == FramePartType.HALLOWEEN_04) {
            return new SpiderHWMaskFramePart();
        }else if (type == FramePartType.HALLOWEEN_10) {
            return new GhostHWMaskFramePart();
        }else if (type == FramePartType.EASTER02){
            return new Easter02FramePart();
        }else if (type == FramePartType.EASTER03){
            return new Easter03FramePart();
        }else if (type == FramePartType.EASTER04){
            return new Easter04FramePart();
        }else if (type == FramePartType.EASTER05){
            return new Easter05FramePart();
        }else if (type == FramePartType.TKS_DIAGONAF){
            return new TksDiagonafFlowerFramePart();
        }
        // Types with no branch give null, so callers must check the result.
        return null;
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public long getOriginatorMark() {
        // Returns 0 for this class, so the mark does not tell instances apart unless a subclass
        // overrides it.
        return 0;
    }

    @Override
    public boolean contains(long time) {
        // Both ends are inclusive: with start 1000 and end 2000, the times 1000 and 2000 both
        // count.
        return startTime <= time && time <= endTime;
    }

    public void draw(Canvas canvas, long time) {
        // Uses the same inclusive window as contains; outside it the canvas is left as it was.
        if (time < startTime || time > endTime) {
            return;
        }
        // The recycled check keeps a released bitmap from being drawn.
        if (frameBmp != null && !frameBmp.isRecycled()) {
            int left = 0, top = 0, right = 0, bottom = 0;
            // Example: bitmap 1200 wide, frameWidth 1080, gives left 60 and right 1140, which
            // keeps the centred 1080 columns; a bitmap that is not wider is used at full width.
            if (frameBmp.getWidth() > frameWidth) {
                left = ((int) (frameBmp.getWidth() - frameWidth)) / 2;
                right = (int) frameWidth + left;
            } else {
                right = frameBmp.getWidth();
                left = 0;
            }
            if (frameBmp.getHeight() > frameHeight) {
                top = ((int) (frameBmp.getHeight() - frameHeight)) / 2;
                bottom = (int) frameHeight + top;
            } else {
                // top keeps its initial 0 here, so the full bitmap height is used.
                bottom = frameBmp.getHeight();
            }
            Rect srcRect = new Rect(left, top, right, bottom);
            // The crop fills the whole canvas, whatever its aspect ratio, so the image can stretch
            // unevenly.
            RectF dstRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(frameBmp, srcRect, dstRect, mPaint);
        }
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public Bitmap getFrameBmp() {
        return frameBmp;
    }

    /**
     * createMemento passes getClass(); a class with no branch gives null, and that null becomes
     * the memento's type.
     */
    public FramePartType getFramePartType(Class clazz) {
        if (clazz == RainFramePart.class) {
            return FramePartType.RAIN_FRAME;
        } else if (clazz == StarFramePart.class) {
            return FramePartType.STAR_FRAME;
        } else if (clazz == LightFramePart.class) {
            return FramePartType.LIGHT_FRAME;
        } else if (clazz == HatFramePart.class) {
            return FramePartType.HAT_FRAME;
        } else if (clazz == MOMFramePart.class) {
            return FramePartType.MOM_FRAME;
        } else if (clazz == RainbowBIgFramePart.class) {
            return FramePartType.RAINBOW_BIG_FRAME;
        } else if (clazz == RainbowSmallFramePart.class) {
            return FramePartType.RAIN_BOW_SMALL_FRAME;
        } else if (clazz == WaterFramePart.class) {
            return FramePartType.WATER_FRAME;
        } else if (clazz == LoveFramePart.class) {
            return FramePartType.LOVIE_FRAME;
        } else if (clazz == CloseScreenFramePart.class) {
            return FramePartType.CLOSE_SCREEN;
        } else if (clazz == FilmScreenFramePart.class) {
            return FramePartType.FILM_SCREEN;
        } else if (clazz == Close2ScreenFramePart.class) {
            return FramePartType.CLOSE2_SCREEN;
        } else if (clazz == OpenScreenFramePart.class) {
            return FramePartType.OPEN_SCREEN;
        } else if (clazz == Open2ScreenFramePart.class) {
            return FramePartType.OPEN2_SCREEN;
        } else if (clazz == BatHWMaskFramePart.class) {
            return FramePartType.HALLOWEEN_02;
        } else if (clazz == SpiderHWMaskFramePart.class) {
            return FramePartType.HALLOWEEN_04;
        } else if (clazz == GhostHWMaskFramePart.class) {
            return FramePartType.HALLOWEEN_10;
        }else if (clazz == Easter02FramePart.class){
            return FramePartType.EASTER02;
        }else if (clazz == Easter03FramePart.class){
            return FramePartType.EASTER03;
        }else if (clazz == Easter04FramePart.class){
            return FramePartType.EASTER04;
        }else if (clazz == Easter05FramePart.class){
            return FramePartType.EASTER05;
        }else if (clazz == TksDiagonafFlowerFramePart.class){
            return FramePartType.TKS_DIAGONAF;
        }
        return null;
    }

    /**
     * On middle-memory devices decodeAsset gets an extra argument of 2; other devices use the
     * two-argument form.
     */
    public Bitmap getImageFromAssets(String fileName) {
        if (AppGlobals.isMiddleMemoryDevice) {
            return DisplayUtil.decodeAsset(AppGlobals.context.getResources(), fileName, 2);
        } else {
            return DisplayUtil.decodeAsset(AppGlobals.context.getResources(), fileName);
        }
    }

    public String getPath() {
        return path;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void move(long span) {
        // Both ends shift by the same span, so the duration stays the same; a negative span moves
        // the part earlier.
        setStartTime(startTime + span);
        setEndTime(endTime + span);
    }

    /**
     * After recycling, the field is set to null, so a second call finds null and only assigns null
     * again.
     */
    public void release() {
        if (frameBmp != null && !frameBmp.isRecycled()) {
            frameBmp.recycle();
        }
        frameBmp = null;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored. Times go through the setters, so subclass
        // overrides of them also run. frameBmp is not touched.
        if (memento instanceof FramePartMemento) {
            FramePartMemento m = (FramePartMemento) memento;
            phoneWidth = m.getPhoneWidth();
            setStartTime(m.getStartTime());
            setEndTime(m.getEndTime());
            frameWidth = m.getFrameWidth();
            frameHeight = m.getFrameHeight();
            path = m.getPath();
        }
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFrameBmp(Bitmap frameBmp) {
        this.frameBmp = frameBmp;
    }

    public void setFrameHeight(float frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameSize(float frameWidth, float frameHeight) {
        setFrameWidth(frameWidth);
        setFrameHeight(frameHeight);
    }

    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public PartInterface splitByTime(long time) {
        // The bounds are strict, so splitting at the start or end time returns null. Example: a
        // part from 0 to 1000 split at 400 keeps 0 to 400, and the new part gets 401 to 1000, so
        // the two inclusive windows do not overlap.
        if (startTime < time && time < endTime) {
            // The copy is made before setEndTime, so it still receives the original endTime.
            FramePart framePart = copy(time + 1, endTime);
            setEndTime(time);
            return framePart;
        }
        return null;
    }

    @Override
    public String toString() {
        return "FramePart{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    /**
     * Subclasses build a new instance with the given window; the no-argument copy keeps the
     * current window.
     */
    public abstract FramePart copy(long startTime, long endTime);

    public abstract FramePart copy();

    @Override
    public PartInterface clone() {
        // clone sets path on the copy itself, so the path carries over even if a subclass copy()
        // does not pass it.
        FramePart framePart = copy();
        framePart.setPath(path);
        return framePart;
    }

    @Override
    public FramePartMemento createMemento() {
        // Only timing, sizes, phoneWidth, path and type are saved; frameBmp is not part of the
        // memento.
        FramePartMemento framePartMemento = new FramePartMemento();
        framePartMemento.setStartTime(startTime);
        framePartMemento.setEndTime(endTime);
        framePartMemento.setFrameWidth(frameWidth);
        framePartMemento.setFrameHeight(frameHeight);
        framePartMemento.setPhoneWidth(phoneWidth);
        framePartMemento.setPath(path);
        framePartMemento.setFramePartType(getFramePartType(getClass()));
        return framePartMemento;
    }
}
