/*
 * Holds the editor's material tree and turns its changes into project events and render sizes. The
 * constructor builds root, video layer and layout material, adds a color background, and registers
 * observers whose callbacks mark the media list dirty and emit MATERIAL_CHANGE; the project
 * listener then rescans video sources and updates project time. Picture-in-picture wrappers are
 * RotateHolder children of the root, diffed and time-aligned when the root's child count changes.
 * Preview sizers come from free memory and screen width and go into RenderSizerHolder; export
 * sizers come from recorder size, free memory and the largest layout child count.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;

import app.material.BgWrapperPart;
import app.material.BlendPart;
import app.material.RotateHolder;
import animtext.drawer.TextAnimLayer;
import animtext.drawer.TextLayer;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.RenderSizer;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MyLayoutMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.template.LayoutTemplate;
import builder.LayoutBuilder;
import builder.MaterialFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import export.VideoRecorder;
import app.render.TaggedDelegate;
import keyframe.KeyframeUtils;
import search.PlayPartSearcher;
import task.BackgroundTaskRunner;
import render.RenderTarget;
import source.WaitableSource;
import track.SpeedMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.sysevent.EventRecorder;

/**
 * 项目核心类，管理素材
 */
public class MyProjectX extends BaseProjectX
{

    /**
     * 第一层素材,视频层
     */
    protected VideoLayerMaterial videoLayer;
    /**
     * 项目全局背景
     */
    protected BgWrapperPart allBgWrapper;
    /**
     * Created in iniVideoLayer as the video layer's child; onVideoLayerChildChange is registered
     * on it as its observer.
     */
    private MyLayoutMaterial layoutMaterial;
    /**
     * RotateHolder direct children of the root as last seen by restPIPMaterialList; it is compared
     * with the current children to find added and removed wrappers.
     */
    private List<RotateHolder> pipWrapperList;
    int magazineNumber;
    /**
     * GL video sources found by the last rescan in onProjectEventChanged; the wait, resume and
     * sync checks walk this list.
     */
    private List<GlMediaSource> playSources;
    private ProjectTime projectTime;
    /**
     * Set by waitPlaySources and cleared by unWaitPlaySources; while set, isSyncedPlayTime reports
     * true without looking at any source.
     */
    private boolean isWaitAtFFSource;
    /**
     * Dirty flag set by the root and layout observers; the next MATERIAL_CHANGE rescans the media
     * sources once and clears it.
     */
    private boolean isLayoutMediaChanged;
    private boolean isMute;
    /**
     * Reused for every rescan; its mediaPartList holds the media objects found on the last visit.
     */
    private PlayPartSearcher mediaSearcher;
    /**
     * Static, so shared by all instances; the constructor resets both flags to false.
     */
    public static boolean isAdjustMargin = false;
    public static boolean isSetBg = false;
    /**
     * Replaced by updateTimeFormat; msConvertedMin formats with whichever pattern was chosen last.
     */
    protected SimpleDateFormat formatter;
    private TouchMode touchMode = TouchMode.MATERIAL;
    /**
     * Path of the PNG written by addFrameMaterial, or null after a failed write; the file is
     * deleted when a new frame replaces it.
     */
    private String framePath;
    private String bgTilePath;
    private RotateHolder frameMaterial;
    public static final String watermarkAssetPath = "watermarks/ic_grid_logo.png";

    private MediaChangeListener mediaChangeListener;
    private PIPChangeListener pipChangeListener;
    /**
     * File paths whose media get an extra size cap in both sizers; stored as lists, so a path
     * added twice needs two deletes to leave.
     */
    private List<String> spaceImagePaths;
    private List<String> spaceVideoPaths;
    private SpaceMaterial addMediaSpacePart;
    /**
     * Kept in a field because identity between two evaluations of this::onVideoLayerChange is not
     * guaranteed; iniVideoLayer needs this exact instance to detect an existing registration.
     */
    private final MaterialObserver notifyObserver = this::onVideoLayerChange;
    private boolean isCamera;
    private long originatorMark;
    private BackgroundTaskRunner clearTextAnimTack;
    /**
     * When true, onLayoutMaterialChange drops every change it receives; set around background
     * removal and cleared again on destroy.
     */
    private boolean ignoreAutoNotifyChange;
    /**
     * A field rather than a local because the anonymous visitor in getExportRenderOptions assigns
     * it, and a captured local would have to be effectively final.
     */
    private int inputSpaceSize;

    /**
     * The video layer is attached to the root before iniVideoLayer hangs the layout material under
     * it. The static flags are reset here, so creating a project clears them for every other
     * instance too.
     */
    public MyProjectX() {
        isAdjustMargin = false;
        isSetBg = false;
        VideoLayerMaterial layerMaterial = new VideoLayerMaterial();
        getRootMaterial().addChild(layerMaterial);
        this.videoLayer = layerMaterial;

        // playSources and pipWrapperList are filled later by onProjectEventChanged and
        // restPIPMaterialList; the space path lists by their add methods.
        playSources = new ArrayList<>();
        spaceImagePaths = new ArrayList<>();
        spaceVideoPaths = new ArrayList<>();
        pipWrapperList = new ArrayList<>();
        iniVideoLayer();
        // Root observer: child count and material count changes mark the media list dirty and emit
        // MATERIAL_CHANGE, unless disableAutoNotifyChange is in force.
        getRootMaterial().addObserver(this::onLayoutMaterialChange);
        // Starts with the hour pattern; updateTimeFormat may switch to minutes once the duration
        // is known.
        formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // 按 GMT 格式化时长
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // 素材搜索器
        mediaSearcher = new PlayPartSearcher();
        // Registers onProjectEventChanged, which does the source rescan whenever MATERIAL_CHANGE
        // arrives with the dirty flag set.
        addProjectListener();
        // ProjectTime reads this project, and its out-type callback resets text animations when
        // the output becomes PHOTO.
        projectTime = new ProjectTime(this);
        projectTime.setOutTypeChangeListener(this::onProjectOutTypeChanged);

        // 全局位图加载器
        RequestBuilder<Bitmap> bitmapBuilder = Glide.with(com.bumptech.glide.AppGlobals.context).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true);
        // Installs a shared loader whose requests skip both Glide caches, so each bitmap is
        // decoded again on every load.
        com.bumptech.glide.AppGlobals.bitmapLoader = new ProjectChangeListener(bitmapBuilder);

        // 初始化根素材
        String colorStr = String.format("#%06X", -5197648);
        // Formats the int color as a hex string for ColorMaterial; wrapped in a BgWrapperPart it
        // becomes the initial global background that findRootBackground later finds and
        // setBackground replaces.
        ColorMaterial colorMaterial = new ColorMaterial(colorStr);
        BgWrapperPart bgWrapperPart = new BgWrapperPart(colorMaterial);
        getRootMaterial().addMaterial(bgWrapperPart);
    }

    /**
     * Blocks the calling thread until Glide has decoded the file at the override size; any failure
     * is printed and yields null, so callers must check for it.
     */
    public static Bitmap loadBitmap(RequestBuilder<Bitmap> requestBuilder, String path, int width, int height) {
        try {
            return requestBuilder.override(width, height).load(path).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rounds to the nearest multiple of 16 unless already one. Example: 0.9 × 1180 = 1062, and
     * 1062 / 16 = 66.375 rounds to 66, giving 1056.
     */
    private int align16(float value) {
        if (value % 16 > 0) {
            return (int) (Math.round(value / 16) * 16);
        } else {
            return (int) value;
        }
    }

    /**
     * Shrinks the point in place, keeping its aspect, so its longer side is at most maxWH; the int
     * fields truncate the scaled values. Example: 4000 × 2000 with maxWH 1000 gives scale 0.25 and
     * 1000 × 500. Points within the limit are left untouched.
     */
    private void stepRenderSize(Point render, int maxWH) {
        int max = Math.max(render.x, render.y);
        if (max > maxWH) {
            float scale = (float) maxWH / max;
            render.x *= scale;
            render.y *= scale;
        }
    }

    /**
     * 返回可用内存，单位 MB
     */
    public long getAvailRam() {
        // Free system memory reported by ActivityManager, converted from bytes to whole megabytes.
        ActivityManager am = (ActivityManager) com.bumptech.glide.AppGlobals.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        long avtramMB = mi.availMem / 1024L / 1024L;
        return avtramMB;
    }

    /**
     * Builds the preview sizer. forceSourceSize sets the canvas texture steps and commonSourceSize
     * the media texture steps; both are lowered when estimated texture memory would pass 60% of
     * free RAM. Per-space caps for image and video paths shrink with the square root of inputSize,
     * so more spaces mean smaller media.
     */
    public RenderSizer getRenderOptions(int inputSize, int commonSourceSize, int forceSourceSize) {
        double availRam = getAvailRam();
        double count = inputSize;
        double forceSize = forceSourceSize;
        double maxMemSize = (long) (availRam * 0.6);
        int renderSize;
        // 预估内存超过可用内存的 60% 时缩小渲染尺寸
        if ((5.0 * count + 3.0) * forceSize * forceSize * 4.0 / 1024.0 / 1024.0 > maxMemSize) {
            // The estimate is (5 × inputSize + 3) square textures of 4 bytes per pixel. Example
            // with 4 inputs at 1018: 23 × 1018² × 4 bytes ≈ 90.9 MB. With 100 MB free the limit is
            // 60, so renderSize = √(60 MB / 92) ≈ 826 and the common size becomes 908; with 1000
            // MB free the limit is 600 and 1018 is kept.
            renderSize = (int) Math.sqrt(maxMemSize * 1024.0 * 1024.0 / ((inputSize * 5L + 3L) * 4L));
            commonSourceSize = (int) (renderSize * 1.1F);
        } else {
            renderSize = forceSourceSize;
        }
        // Both ladders run from the chosen size down to 15% of it in 16-aligned steps; the sizer
        // picks textures only from these.
        int[] forceTextureSizes = getTextureSizes(renderSize);
        int[] commonTextureSizes = getTextureSizes(commonSourceSize);

        // Example: common 1180 and 4 inputs give √(1180² / 4) = 590, so images are capped at 885
        // and videos at 826, neither above 1180.
        double scaleSize = Math.sqrt(commonSourceSize * commonSourceSize / count);
        int finalMaxSpaceImageMediaSize = Math.min((int) Math.round(1.5 * scaleSize), commonSourceSize);
        int finalMaxSpaceVideoMediaSize = Math.min((int) Math.round(scaleSize * 1.4f), commonSourceSize);
        int finalRenderTargetSize = renderSize;
        // Reads the project's path lists on every call, so paths added after this sizer is built
        // are capped too.
        return new RenderSizer() {

            @Override
            public void getMediaRenderTextureSize(String filePath, Point renderSize) {

                // A path in both lists is capped by the image limit and then the video limit, and
                // the smaller one wins.
                if (spaceImagePaths.contains(filePath)) {
                    stepRenderSize(renderSize, finalMaxSpaceImageMediaSize);
                }

                if (spaceVideoPaths.contains(filePath)) {
                    stepRenderSize(renderSize, finalMaxSpaceVideoMediaSize);
                }

                // Media textures are always square: both sides take the step chosen from the
                // longer side.
                int texSize = matchingTexSize(renderSize, commonTextureSizes);
                renderSize.y = renderSize.x = texSize;

            }

            @Override
            public void getCanvasRenderTextureSize(Point renderSize) {
                // Canvas textures use the force ladder with no per-path cap.
                int texSize = matchingTexSize(renderSize, forceTextureSizes);
                renderSize.y = renderSize.x = texSize;
            }

            @Override
            public Point getBaseRenderTextureSize() {
                // Reports the force size passed in, not the possibly reduced renderSize.
                return new Point(forceSourceSize, forceSourceSize);
            }

            // Returns the first step strictly below the longer side, scanning from largest; if
            // none is below, the smallest step. Example with the 1180 ladder (1180, 1056, 944,
            // 832, …): a longer side of 1000 gives 944, exactly 1180 gives 1056, and 3000 gives
            // 1180.
            private int matchingTexSize(Point renderSize, int[] texSizeList) {
                if (texSizeList == null || texSizeList.length == 0) {
                    // getTextureSizes always returns 11 entries, so this fallback is not reached
                    // from this class.
                    return finalRenderTargetSize;
                }
                int max = Math.max(renderSize.x, renderSize.y);
                int finSize = texSizeList[texSizeList.length - 1];
                for (int size : texSizeList) {
                    if (max > size) {
                        finSize = size;
                        break;
                    }
                }
                return finSize;
            }
        };
    }

    /**
     * Eleven sizes from largest to smallest: the source itself, then 90% down to 15% of it, each
     * passed through align16; the sizers rely on this order when scanning.
     */
    public int[] getTextureSizes(int source) {
        int[] sizes = new int[11];
        sizes[0] = source;
        sizes[1] = align16(0.9f * source);
        sizes[2] = align16(0.8f * source);
        sizes[3] = align16(0.7f * source);
        sizes[4] = align16(0.6f * source);
        sizes[5] = align16(0.5f * source);
        sizes[6] = align16(0.4f * source);
        sizes[7] = align16(0.3f * source);
        sizes[8] = align16(0.25f * source);
        sizes[9] = align16(0.2f * source);
        sizes[10] = align16(0.15f * source);
        return sizes;
    }

    /**
     * Sums spaces and PIPs; with none, the current sizer stays in place.
     */
    public void resetRenderSize(int spaceCount, int pipCount) {
        int count = spaceCount + pipCount;
        if (count <= 0) {
            return;
        }
        setPreviewRenderOptions(count);
    }

    /**
     * Estimates a pool of (2 × sourceSize + 3) frames at 3 bytes per pixel, in MB. Example: 4
     * sources at 1000 × 1000 give 11 × 3,000,000 bytes ≈ 31.5 MB.
     */
    public double testPoolMemSize(int sourceSize, int width, int height) {
        double value = ((2 * sourceSize) + 3.0) * width * height * 3;
        value = value / 1024 / 1024;
        return value;
    }

    /**
     * Sizes come from the screen width, with smaller fractions used when AppGlobals.isLowMemoryDevice or AppGlobals.isMiddleMemoryDevice is set,
     * and both are capped at 2048. Example on a 1080 px wide screen with neither set: common 1180,
     * canvas 1018. A count of zero or less leaves the shared sizer unchanged.
     */
    public void setPreviewRenderOptions(int inputSpaceSize) {
        if (inputSpaceSize <= 0) {
            return;
        }
        int screenWidth = com.bumptech.glide.DisplayUtil.screenWidth(com.bumptech.glide.AppGlobals.context);
        com.bumptech.glide.DisplayUtil.screenHeight(com.bumptech.glide.AppGlobals.context);
        int commonRenderSize;
        int forceRenderSize;
        // Example on a low-memory 1080 px screen: common 100 + 594 = 694, canvas 100 + 486 = 586.
        if (com.bumptech.glide.AppGlobals.isLowMemoryDevice) {
            commonRenderSize = (int) (100 + screenWidth * 0.55f);
            forceRenderSize = (int) (100 + screenWidth * 0.45f);
        } else if (com.bumptech.glide.AppGlobals.isMiddleMemoryDevice) {
            commonRenderSize = (int) (100 + screenWidth * 0.65f);
            forceRenderSize = (int) (100 + screenWidth * 0.55f);
        } else {
            commonRenderSize = (int) (100 + screenWidth);
            forceRenderSize = (int) (100 + screenWidth * 0.85f);
        }

        if (forceRenderSize > 2048) {
            forceRenderSize = 2048;
        }
        if (commonRenderSize > 2048) {
            commonRenderSize = 2048;
        }
        // Replaces the sizer held by the RenderSizerHolder singleton with one built for this
        // count.
        RenderSizerHolder.getInstance().sizer = getRenderOptions(inputSpaceSize, commonRenderSize, forceRenderSize);
    }

    /**
     * A duration whose integer division by 1000 exceeds 3600 picks HH:mm:ss, otherwise mm:ss.
     * Example: 3,601,000 divides to 3601 and picks HH:mm:ss; 3,600,999 divides to 3600 and picks
     * mm:ss.
     */
    public void updateTimeFormat() {
        if ((getRootMaterial().getDuration() / 1000) > 3600) {
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        } else {
            formatter = new SimpleDateFormat("mm:ss", Locale.US);
        }
        // 设置时区
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * DateFormat treats the number as milliseconds since the epoch; with the GMT zone that prints
     * an elapsed time. Example under mm:ss: 75000 gives 01:15. Values of 24 hours or more wrap,
     * since HH shows hour of day.
     */
    public String msConvertedMin(double ms) {
        return formatter.format(ms);
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    private LayoutBuilder getLayoutBuilderFromType(final LayoutTemplate.TemplateType type, MyLayoutMaterial layoutMaterial) {
        return null;
    }

    /**
     * Removes what the current template's builder produced, switches the template type, then lets
     * the new builder build time, effect and animation and finish. Without a new builder the
     * template duration drops to 0 and text animations are reset. Project time is recomputed in
     * both branches before MATERIAL_CHANGE.
     */
    public void setLayoutTemplate(LayoutTemplate.TemplateType type) {
        LayoutTemplate layoutTemplate = layoutMaterial.getTemplate();
        LayoutBuilder lastBuilder = getLayoutBuilderFromType(layoutTemplate.getType(), layoutMaterial);
        LayoutBuilder nextBuilder = getLayoutBuilderFromType(type, layoutMaterial);
        final TaggedDelegate delegate = new TaggedDelegate(2, 0);
        if (lastBuilder != null) {
            delegate.value = lastBuilder;
            lastBuilder.removeBuild();
        }
        layoutTemplate.setType(type);
        if (nextBuilder != null) {
            delegate.value = nextBuilder;
            nextBuilder.buildAboutTime();
            ((LayoutBuilder) delegate.value).buildAboutEffect();
            ((LayoutBuilder) delegate.value).buildAboutAnimate();
            ((LayoutBuilder) delegate.value).endBuild();
            projectTime.updateProjectTime();
        } else {
            layoutTemplate.setDuration(0);
            projectTime.updateProjectTime();
            clearAllTextAnim();
        }
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    @Override
    public long getDuration() {
        return getRootMaterial().getDuration();
    }

    /**
     * The current wrappers are captured before the new one is added, so only the old ones are
     * scheduled for removal. If the path is not available, nothing is added, but the old wrappers
     * are still removed.
     */
    public void setBackground(String filePath, Handler handler) {

        List<BgWrapperPart> currentList = findRootBackground();
        BgWrapperPart wrapperPart = null;
        MediaPath mediaPath = new MediaPath(filePath, MediaPath.LocationType.SDCARD, MediaPath.MediaType.IMAGE);
        if (mediaPath.isAvailable()) {
            Material material = MaterialFactory.createMaterial(mediaPath);
            material.setInfinite(true);
            wrapperPart = new BgWrapperPart(material);
        }
        if (wrapperPart != null) {
            getRootMaterial().addMaterial(wrapperPart);
        }
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        // 先渲染几帧新背景，再删除旧背景
        handler.postDelayed(() -> {
            // Three 30 ms steps on the handler: two render requests while both backgrounds are
            // present, then removal about 90 ms after the call.
            notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
            handler.postDelayed(() -> {
                notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
                handler.postDelayed(() -> {
                    removeBackgroundWrappers(currentList);
                }, 30);
            }, 30);
        }, 30);
    }

    public void setMediaChangeListener(MediaChangeListener changeListener) {
        this.mediaChangeListener = changeListener;
    }

    public void setPipChangeListener(PIPChangeListener pipChangeListener) {
        this.pipChangeListener = pipChangeListener;
    }

    /**
     * Diffs the root's direct RotateHolder children against the last list. Example: old [A, B],
     * now [B, C] gives add [C] and remove [A]. Only added wrappers get their times aligned. The
     * frame wrapper from addFrameMaterial is such a child too, so it appears in these lists.
     */
    public void restPIPMaterialList() {
        List<RotateHolder> nextList = new ArrayList<>();
        for (int i = 0; i < getRootMaterial().getChildSize(); i++) {
            Material child = getRootMaterial().getChild(i);
            if (child instanceof RotateHolder) {
                nextList.add((RotateHolder) child);
            }
        }

        List<RotateHolder> addList = new ArrayList<>(nextList);
        addList.removeAll(pipWrapperList);
        List<RotateHolder> removeList = new ArrayList<>(pipWrapperList);
        removeList.removeAll(nextList);
        pipWrapperList.clear();
        pipWrapperList.addAll(nextList);

        // 对齐画中画的时间长度
        alignmentPipTotalTime(addList);

        // The listener receives the two diff lists, which are separate copies from pipWrapperList.
        if (pipChangeListener != null) {
            pipChangeListener.onChange(addList, removeList);
        }
    }

    /**
     * Duplicates are kept; each add needs its own delete.
     */
    public void addSpaceImagePath(String imagePath) {
        spaceImagePaths.add(imagePath);
    }

    /**
     * List.remove drops only the first match.
     */
    public void delSpaceImagePath(String imagePath) {
        spaceImagePaths.remove(imagePath);
    }

    public void addSpaceVideoPath(String videoPath) {
        spaceVideoPaths.add(videoPath);
    }

    public void delSpaceVideoPath(String videoPath) {
        spaceVideoPaths.remove(videoPath);
    }

    @Override
    public VideoLayerMaterial getVideoLayer() {
        return videoLayer;
    }

    public BgWrapperPart getAllBgWrapper() {
        return allBgWrapper;
    }

    public void setAllBgWrapper(BgWrapperPart allBgWrapper) {
        this.allBgWrapper = allBgWrapper;
    }

    public MyLayoutMaterial getLayoutMaterial() {
        return layoutMaterial;
    }

    public int getMagazineNumber() {
        return magazineNumber;
    }

    public void setMagazineNumber(int magazineNumber) {
        this.magazineNumber = magazineNumber;
    }

    public ProjectTime getProjectTime() {
        return projectTime;
    }

    @Override
    public boolean isOutVideoProject() {
        return projectTime.getProjectType() == ProjectTime.ProjectOutType.VIDEO;
    }


    public TouchMode getTouchMode() {
        return touchMode;
    }

    public void setTouchMode(TouchMode touchMode) {
        this.touchMode = touchMode;
    }

    /**
     * Replaces the frame: the previous wrapper leaves the root and its PNG is deleted, then the
     * bitmap is saved under the app files dir with a timestamped name. A write error leaves
     * framePath null and no wrapper is added. The new wrapper is infinite and a direct root child.
     */
    public void addFrameMaterial(Bitmap bitmap) {
        delFrameMaterial();

        if (framePath != null) {
            File file = new File(framePath);
            if (file.exists()) {
                file.delete();
            }
        }
        framePath = com.bumptech.glide.AppGlobals.context.getFilesDir().getAbsolutePath() + "/simple_frame";
        File rootPath = new File(framePath );
        if (!rootPath.exists()) {
            rootPath.mkdirs();
        }
        // The millisecond time in the name keeps each frame file distinct from the one just
        // deleted.
        framePath = framePath + "/frame_" + System.currentTimeMillis() + ".png";
        File file = new File(framePath);
        try {
            file.createNewFile();
            OutputStream stream = new FileOutputStream(file);
            if (!bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            stream.close();
        } catch (Exception insertException) {
            insertException.printStackTrace();
            framePath = null;
        }
        if (framePath != null) {
            MediaPath mediaPath = MaterialFactory.createMediaPath(framePath);
            Material material = MaterialFactory.createMaterial(mediaPath);
            RotateHolder wrapperPart = new RotateHolder(material);
            // Copies the rotation of the inner material onto the wrapper's transform.
            wrapperPart.getTransform().setRotate(material.getTransform().getRotate());
            wrapperPart.getTransform().postScale(0.6F, 0.6F);
            wrapperPart.getTransform().setScale(1, 1);
            wrapperPart.setInfinite(true);

            frameMaterial = wrapperPart;
            getRootMaterial().addChild(frameMaterial);
        }
    }

    /**
     * Only clears the field when no frame exists.
     */
    public void delFrameMaterial() {
        if (frameMaterial != null) {
            getRootMaterial().delChild(frameMaterial);
        }
        frameMaterial = null;
    }

    /**
     * For each layout child with children, looks in its first child's materials and deletes the
     * first BgWrapperPart; the break ends that scan, since deleting shifts the later indices.
     */
    public void delBlurBackground() {
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {

            Material section = layoutMaterial.getChild(i);
            if (section.getChildSize() > 0) {
                Material composite = section.getChild(0);
                for (int j = 0; j < composite.getMaterialSize(); j++) {
                    if (composite.getMaterial(j) instanceof BgWrapperPart) {
                        composite.delMaterial(composite.getMaterial(j));
                        break;
                    }
                }
            }
        }
    }

    /**
     * 查找根素材上的全局背景
     */
    public List<BgWrapperPart> findRootBackground() {
        // Only the root's own material list is scanned; the loop body runs once because of the
        // break, so children such as the video layer are not searched.
        CompositeMaterial compositeMaterial = getRootMaterial();
        List<BgWrapperPart> bgWrapperParts = new ArrayList<>();
        while (compositeMaterial != null) {
            for (int i = 0; i < compositeMaterial.getMaterialSize(); i++) {
                Material material = compositeMaterial.getMaterial(i);
                if (material instanceof BgWrapperPart) {
                    bgWrapperParts.add((BgWrapperPart) material);
                }
            }
            break;
        }
        return bgWrapperParts;
    }

    /**
     * A render request goes out first. Removal then runs with auto notify off, and
     * onLayoutMaterialChange ignores changes delivered while it is off.
     */
    private void removeBackgroundWrappers(List<BgWrapperPart> removeList) {
        notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        disableAutoNotifyChange();
        for (BgWrapperPart wrapperPart : removeList) {
            getRootMaterial().delMaterial(wrapperPart);
        }
        enableAutoNotifyChange();
    }

    /**
     * Static bridge to the private removal for callers that only hold the project.
     */
    static void removeBackgroundWrappers(MyProjectX projectX, List<BgWrapperPart> removeList) {
        projectX.removeBackgroundWrappers(removeList);
    }

    /**
     * Static bridge to the private event handler.
     */
    static void onProjectEventChanged(MyProjectX projectX, ProjectX project, ProjectEvent event) {
        projectX.onProjectEventChanged(project, event);
    }

    /**
     * Each wrapper starts at 0 and ends at the root's end time, or earlier when it holds a video
     * whose source is shorter. Example: root end 10000 and a 6000 video source give end 6000; an
     * image wrapper gets 10000.
     */
    public void alignmentPipTotalTime(List<RotateHolder> list) {
        for (RotateHolder value : list) {
            RotateHolder wrapperPart = value;
            wrapperPart.setStartTime(0);
            long timeLength= getRootMaterial().getEndTime();
            MediaObject mediaObject = wrapperPart.getMediaPart();
            if (mediaObject != null && mediaObject.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                MediaSource mediaSource = mediaObject.getSource();
                if (mediaSource != null) {
                    timeLength = Math.min(mediaSource.getSourceTime(), timeLength);
                }
            }
            wrapperPart.setEndTime(timeLength);
        }
    }

    /**
     * Returns the first direct child of the video layer whose range contains the timestamp, or
     * null when none does.
     */
    public Material getVideoMaterial(PlayTime playTime) {
        for (int i = 0; i < videoLayer.getChildSize(); i++) {
            Material child = videoLayer.getChild(i);
            if (child.contains(playTime.getTimestamp())) {
                return child;
            }
        }
        return null;
    }


    public static enum TouchMode {
        LAYOUT, MATERIAL, SCRAP
    }

    /**
     * True as soon as one SpaceMaterial child of the layout has a freedom-location style; other
     * child types are ignored.
     */
    public boolean isFreedomLayout() {
        boolean isExist = false;
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material layersPart = layoutMaterial.getChild(i);
            if (layersPart instanceof SpaceMaterial) {
                if (((SpaceMaterial) layersPart).getSpaceStyle().isFreedomLocation()) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Adds a keyframe at the current time to the keyframe layer found for the material and signals
     * MATERIAL_CHANGE; returns false and changes nothing when there is no such layer.
     */
    public boolean addKeyframe(Material mainMaterial, PlayTime currentTime)
    {
        KeyframeLayerMaterial keyframeLayerMaterial=KeyframeUtils.getKeyframeMaterial(mainMaterial);
        if (keyframeLayerMaterial!=null)
        {
            keyframeLayerMaterial.addKeyframe(currentTime);
            notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
            return true;
        }
        return false;
    }


    /* --------------------------------------------- 监听回调 --------------------------------- */

    /**
     * 通知素材改变的监听器
     */
    public interface MediaChangeListener {
        /**
         * 素材改变
         */
        void onChange();
    }

    /**
     * Gets the wrappers added to and removed from the root since the last diff.
     */
    public interface PIPChangeListener {
        /**
         * 素材改变
         */
        void onChange(List<RotateHolder> addPartList, List<RotateHolder> removePartList);
    }

    /**
     * The listener forwards to onProjectEventChanged; restoreFromMemento detaches it with the
     * others while restoring.
     */
    public void addProjectListener() {
        ProjectEventListener projectEventListener = this::onProjectEventChanged;
        addProjectEventListener(projectEventListener);
    }

    /**
     * Copies the listeners and clears the list under its lock, so they stay detached until
     * startProjectEvent adds the copy back.
     */
    public List<ProjectEventListener> stopProjectEvent() {
        List<ProjectEventListener> events;
        synchronized (listeners) {
            events = new ArrayList<>(listeners);

            listeners.clear();
        }
        return events;
    }

    /**
     * Acts only on MATERIAL_CHANGE while the dirty flag is set: visits the root with time -1,
     * keeps GlMediaSource objects of video media, swaps them in as playSources, recomputes project
     * time, clears the flag and tells the media listener. Several changes between events cost one
     * rescan.
     */
    private void onProjectEventChanged(final ProjectX project, final ProjectEvent event) {
        if (event == ProjectEvent.MATERIAL_CHANGE) {
            if (isLayoutMediaChanged) {
                List<GlMediaSource> newSourceList = new ArrayList<>();
                mediaSearcher.setVisitTime(new PlayTime().setTimestamp(-1));
                getRootMaterial().acceptAction(mediaSearcher);
                for (MediaObject mediaObject : mediaSearcher.mediaPartList) {
                    if (mediaObject.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                        MediaSource source = mediaObject.getSource();
                        if (source instanceof GlMediaSource) {
                            newSourceList.add((GlMediaSource) source);
                        }
                    }
                }
                playSources = newSourceList;
                projectTime.updateProjectTime();
                // Cleared before the listener runs, so changes made inside onChange mark the list
                // dirty again.
                isLayoutMediaChanged = false;
                if (mediaChangeListener != null) {
                    mediaChangeListener.onChange();
                }
            }
        }
    }


    /**
     * Clears the wait flag and resumes each WaitableSource; other sources are left alone.
     */
    public void unWaitPlaySources() {
        isWaitAtFFSource = false;
        // waitable
        for (GlMediaSource source : playSources) {
            if (source instanceof WaitableSource) {
                ((WaitableSource) source).resumeWait();
            }
        }
    }

    /**
     * Raises the wait flag and pauses each WaitableSource, so isSyncedPlayTime reports true until
     * unWaitPlaySources.
     */
    public void waitPlaySources() {
        isWaitAtFFSource = true;
        // waitable
        for (GlMediaSource source : playSources) {
            if (source instanceof WaitableSource) {
                ((WaitableSource) source).pauseWait();
            }
        }
    }

    /**
     * Compares each source's timeline time with the time of its current texture. Sources without a
     * texture or with a negative texture time are skipped; an empty list counts as synced.
     */
    public boolean isSyncedPlayTime() {
        if (isWaitAtFFSource) return true;
        for (GlMediaSource source : playSources) {
            RenderTarget texture = source.getTexture();
            if (texture == null) continue;
            long timestamp = source.getTimeline().getTimestamp();
            long vtime = texture.getCurrentTime();
            double speed = source.getSpeed();
            if (vtime >= 0) {
                long diff = Math.abs(timestamp - vtime);
                // Tolerance grows with speed. Example: at speed 1 a gap of 6 fails; at speed 2
                // gaps up to 10 pass.
                if (diff > speed * 5) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Applies the project mute flag to the audio of each direct video-layer child; children
     * without audio are skipped.
     */
    public void syncMuteStatus() {
        for (int i = 0; i < videoLayer.getChildSize(); i++) {
            Material part = videoLayer.getChild(i);
            SpeedMedia mediaPart = getAudioFromMaterial(part);
            if (mediaPart != null) {
                mediaPart.setMute(isMute);
            }
        }
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * Stores the flag, pushes it to the audio parts and then signals MATERIAL_CHANGE.
     */
    public void setMute(boolean mute) {
        isMute = mute;
        syncMuteStatus();
        notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    /**
     * Adds a new layout under the video layer, then registers the video-layer and layout observers
     * unless the notify observer is already on the video layer; in that case it returns early and
     * the new layout gets no observer.
     */
    private void iniVideoLayer() {
        layoutMaterial = new MyLayoutMaterial();
        videoLayer.addChild(layoutMaterial);
        for (int i = 0; i < videoLayer.getObserverCount(); i++) {
            if (videoLayer.getObserver(i) == notifyObserver) {
                return;
            }
        }
        videoLayer.addObserver(notifyObserver);
        layoutMaterial.addObserver(this::onVideoLayerChildChange);
    }

    /**
     * Only onLayoutMaterialChange reads the flag these two methods set.
     */
    @Override
    public void enableAutoNotifyChange() {
        ignoreAutoNotifyChange = false;
    }

    @Override
    public void disableAutoNotifyChange() {
        ignoreAutoNotifyChange = true;
    }

    // 供 MaterialUpdateDispatcher 调用的入口：根素材、视频层、布局的观察者
    public static void onRootMaterialChange(MyProjectX project, Material material, MaterialChangeType type) {
        // Forwards to the root observer, onLayoutMaterialChange.
        project.onLayoutMaterialChange(material, type);
    }

    public static void onLayoutMaterialChange(MyProjectX project, Material material, MaterialChangeType type) {
        // Forwards to the video-layer observer, onVideoLayerChange.
        project.onVideoLayerChange(material, type);
    }

    public static void onVideoLayerChildChange(MyProjectX project, Material material, MaterialChangeType type) {
        // Forwards to the layout observer.
        project.onVideoLayerChildChange(material, type);
    }

    // 供 ProjectTaskRunnable 调用的入口：换背景时先请求渲染，再删除旧背景
    public static void postBackgroundRemoval(MyProjectX project, Handler handler, List items) {
        // Removes at once, through the same path as the delayed step of setBackground.
        project.removeBackgroundWrappers(items);
    }

    public static void postBackgroundRefresh(MyProjectX project, Handler handler, List items) {
        // Only requests a render.
        project.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * A timing change copies the changed material's end time to the root; child or material count
     * changes signal MATERIAL_CHANGE, which only rescans if a dirty flag was already set.
     */
    private void onVideoLayerChange(Material material, MaterialChangeType type) {
        if (type == MaterialChangeType.TIMING_CHANGE) {
            getRootMaterial().setEndTime(material.getEndTime());
        }
        if (type == MaterialChangeType.CHILD_COUNT_CHANGE) {
            notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
        if (type == MaterialChangeType.MATERIALS_COUNT_CHANGE) {
            notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }

    /**
     * Marks the list dirty without signalling; the rescan waits for the next MATERIAL_CHANGE.
     */
    private void onVideoLayerChildChange(Material material, MaterialChangeType type) {
        if (type == MaterialChangeType.CHILD_COUNT_CHANGE) {
            isLayoutMediaChanged = true;
        }
    }

    /**
     * Skipped while auto notify is off. A child count change marks the list dirty, rediffs the PIP
     * wrappers and signals; a material count change marks and signals; a timing change realigns
     * all known PIP wrappers to the new end time.
     */
    private void onLayoutMaterialChange(Material source, MaterialChangeType type) {
        if (ignoreAutoNotifyChange) {
            return;
        }
        if (type == MaterialChangeType.CHILD_COUNT_CHANGE) {
            isLayoutMediaChanged = true;//核心类子视图变化
            restPIPMaterialList();
            notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }

        if (type == MaterialChangeType.MATERIALS_COUNT_CHANGE) {
            //素材数量改变
            isLayoutMediaChanged = true;
            notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
        if (type == MaterialChangeType.TIMING_CHANGE) {
            alignmentPipTotalTime(pipWrapperList);
        }
    }

    public interface OutTypeChangeListener {
        void onChange(ProjectTime.ProjectOutType outType);
    }

    /**
     * Only a switch to PHOTO acts, and the reset runs on one reused background runner.
     */
    // 供 ProjectChangeListener 调用的入口
    public static void onProjectOutTypeChanged(MyProjectX project, ProjectTime.ProjectOutType projectOutType) {
        project.onProjectOutTypeChanged(projectOutType);
    }

    private void onProjectOutTypeChanged(ProjectTime.ProjectOutType projectOutType) {

        if (projectOutType == ProjectTime.ProjectOutType.PHOTO) {
            if (clearTextAnimTack == null) {
                clearTextAnimTack = new BackgroundTaskRunner();
            }
            // The boolean result is discarded and no project event is sent from here.
            clearTextAnimTack.execute(() -> clearAllTextAnim());
        }
    }

    /**
     * Resets text animations on direct root children whose main material is text drawn by a
     * TextAnimLayer: each gets the default animation, its end time set to the text duration, and
     * is redrawn. Returns true if at least one changed.
     */
    public boolean clearAllTextAnim() {
        boolean bChange = false;
        for (int i = 0; i < getRootMaterial().getChildSize(); i++) {
            Material part = getRootMaterial().getChild(i);
            if (part.getMainMaterial() instanceof TextMaterial) {
                TextMaterial textMaterial = (TextMaterial) part.getMainMaterial();
                TextLayer textLayer = textMaterial.textRenderer;
                if (textLayer instanceof TextAnimLayer) {
                    TextAnimLayer textAnimLayer = (TextAnimLayer) textLayer;
                    textAnimLayer.createAnim(DefaultAnimText.class);
                    textAnimLayer.adjustEndTime(textMaterial.getDuration());
                    textMaterial.invalidateText();
                    bChange = true;
                }
            }
        }
        return bChange;
    }

    @Override
    public ProjectXMeo onCreateMemento() {
        return null;
    }

    @Override
    public void onRestoreFromMemento(ProjectXMeo memento) {

    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Listeners are detached during the base restore and reattached after it.
        List<ProjectEventListener> listeners = stopProjectEvent();
        super.restoreFromMemento(memento);
        startProjectEvent(listeners);
    }

    /**
     * Appends under the list lock; listeners already present are added again.
     */
    public void startProjectEvent(List<ProjectEventListener> listeners) {
        synchronized (this.listeners) {
            this.listeners.addAll(listeners);
        }
    }

    /**
     * Leaves auto notify on so the root observer does not stay muted.
     */
    @Override
    public void onDestroy() {
        enableAutoNotifyChange();
    }

    @Override
    public EventRecorder getEventRecorder() {
        return null;
    }

    /**
     * 导出时候获取导出尺寸和渲染使用的尺寸
     *
     * @param recorder 录制配置
     * @return 渲染器，包含导出尺寸
     */
    @Override
    public RenderSizer getExportRenderOptions(VideoRecorder recorder) {
        // Starts from 1 and keeps the largest child count of any layout the visitor meets, so the
        // space tier never sees 0.
        inputSpaceSize = 1;
        MaterialVisitorAdapter visitor = new MaterialVisitorAdapter() {
            @Override
            public void onLayoutMaterial(LayoutMaterial material) {
                super.onLayoutMaterial(material);
                if (material.getChildSize() > inputSpaceSize) {
                    inputSpaceSize = material.getChildSize();
                }
            }
        };
        visitor.setVisitTime(new PlayTime().setTimestamp(-1L));
        getRootMaterial().acceptAction(visitor);

        int exportWidth = recorder.width;
        int exportHeight = recorder.height;

        // Example: 1080 × 1920 with 400 MB free (the low tier): min 1080, diff 840, canvas 1080 +
        // 546 = 1626, common 1080 + 504 = 1584. Above 700 MB both stay at the long side, 1920.
        int minWidthHeight = Math.min(exportWidth, exportHeight);
        float diffWidthHeight = Math.abs(exportWidth - exportHeight);

        // Tiers: up to 320, 321 to 500, 501 to 700 MB; each higher tier uses a larger share of the
        // side difference.
        long availRam = getAvailRam();//可用内存(MB)
        boolean veryLow = availRam <= 320;//内存不超过320
        boolean low = availRam > 320 && availRam <= 500;//内存大于320且不超过500
        boolean medium = availRam > 500 && availRam <= 700;//中等内存

        int commonRenderSize = Math.max(exportWidth, exportHeight);
        int forceRenderSize = Math.max(exportWidth, exportHeight);
        if (veryLow) {
            forceRenderSize = (int) (minWidthHeight + diffWidthHeight * 0.55f);
            commonRenderSize = (int) (minWidthHeight + diffWidthHeight * 0.50f);
        }
        if (low) {
            forceRenderSize = (int) (minWidthHeight + diffWidthHeight * 0.65f);
            commonRenderSize = (int) (minWidthHeight + diffWidthHeight * 0.60f);
        }
        if (medium) {
            forceRenderSize = (int) (minWidthHeight + diffWidthHeight * 0.8f);
            commonRenderSize = (int) (minWidthHeight + diffWidthHeight * 0.75f);
        }
        return getExportRenderOptions(inputSpaceSize, commonRenderSize, forceRenderSize);
    }

    /**
     * The per-space cap is twice a share of forceSourceSize chosen by space count, limited by the
     * common size. Tiers: under 4 full size, 4–7 half, 8–10 a third, 11–13 a quarter, 14 and up a
     * fifth. Example: 9 spaces with 1626 give 542, cap min(1084, 1584) = 1084.
     */
    public RenderSizer getExportRenderOptions(int inputSize, int commonSourceSize, int forceSourceSize) {
        // 空间数量越多，单个空间素材尺寸越小
        int spaceRenderSize;
        if (inputSize >= 14) {
            spaceRenderSize = (int) (forceSourceSize / 5.0F);
        } else if (inputSize >= 11) {
            spaceRenderSize = (int) (forceSourceSize / 4.0F);
        } else if (inputSize >= 8) {
            spaceRenderSize = (int) (forceSourceSize / 3.0F);
        } else if (inputSize < 4) {
            spaceRenderSize = forceSourceSize;
        } else {
            spaceRenderSize = (int) (forceSourceSize / 2.0F);
        }
        int maxSpaceSize = spaceRenderSize * 2;
        // Unlike the preview sizer, images and videos share one cap here.
        int finalMaxSpaceImageMediaSize = Math.min(maxSpaceSize, commonSourceSize);
        int finalMaxSpaceVideoMediaSize = Math.min(maxSpaceSize, commonSourceSize);
        int[] forceTextureSizes = getTextureSizes(forceSourceSize);
        int[] commonTextureSizes = getTextureSizes(commonSourceSize);
        return new RenderSizer() {

            @Override
            public void getMediaRenderTextureSize(String filePath, Point renderSize) {

                if (spaceImagePaths.contains(filePath)) {
                    stepRenderSize(renderSize, finalMaxSpaceImageMediaSize);
                }

                if (spaceVideoPaths.contains(filePath)) {
                    stepRenderSize(renderSize, finalMaxSpaceVideoMediaSize);
                }

                int texSize = matchingTexSize(renderSize, commonTextureSizes);
                renderSize.y = renderSize.x = texSize;

            }

            @Override
            public void getCanvasRenderTextureSize(Point renderSize) {
                int texSize = matchingTexSize(renderSize, forceTextureSizes);
                renderSize.y = renderSize.x = texSize;
            }

            @Override
            public Point getBaseRenderTextureSize() {
                // The force size passed in, as in the preview sizer.
                return new Point(forceSourceSize, forceSourceSize);
            }

            // Same step rule as the preview sizer, but an empty ladder falls back to
            // forceSourceSize.
            private int matchingTexSize(Point renderSize, int[] texSizeList) {
                if (texSizeList == null || texSizeList.length == 0) {
                    return forceSourceSize;
                }
                int max = Math.max(renderSize.x, renderSize.y);
                int finSize = texSizeList[texSizeList.length - 1];
                for (int size : texSizeList) {
                    if (max > size) {
                        finSize = size;
                        break;
                    }
                }
                return finSize;
            }
        };
    }

    /**
     * True for a BlendPart wrapper itself or for a wrapper whose main material is a filter or
     * frame; null gives false.
     */
    public boolean isEffectMaterial(Material part) {
        if (part == null) {
            return false;
        }
        Material mPart = part.getMainMaterial();
        return part instanceof BlendPart || mPart instanceof FilterMaterial || mPart instanceof FrameMaterial;
    }

    public SpaceMaterial getAddMediaSpacePart() {
        return addMediaSpacePart;
    }

    public void setAddMediaSpacePart(SpaceMaterial addMediaSpacePart) {
        this.addMediaSpacePart = addMediaSpacePart;
    }

}
