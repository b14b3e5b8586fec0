/*
 * Draws a masked photo frame in four layers: a repeating tile fills everything outside a rounded
 * window, a blurred stroke traces the window edge, bitmap primitives are spaced along a second
 * rounded path, and stickers are drawn on top. The public constructor calls build() at once, which
 * runs iniData, loadImages, reBuildPaths, createFrameSticker and createBorderPrimitives in that
 * order. That order matters: the paths need the sizes, and the primitive count needs borderLength.
 * The no-argument constructor waits until restoreFromMemento. draw() scales frame units to the
 * canvas and paints only while the time lies in startTime..endTime.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 遮罩相框：平铺的底图盖住画面，只留出一个圆角窗口；窗口外沿有阴影描边，
 * 沿边框路径排着一圈小图元（可以循环移动），再加上角落里的贴纸。
 * 所有尺寸都是按手机宽度换算后的像素（getScreenValue），时间为毫秒。
 * 子类在 iniData 里设尺寸，在 loadImages 里读图，在 createFrameSticker / createBorderPrimitives 里建贴纸和图元。
 */
public class HWMaskFramePart extends FramePart {
    /** 设计稿宽度，getScreenValue 按它换算到手机宽度 */
    private static final float DESIGN_WIDTH = 720f;

    /**
     * Drawn last, in list order, above the tile, shadow and border; createFrameSticker fills it.
     */
    protected List<FrameSticker> frameStickers = new ArrayList<>();
    /**
     * drawBorder divides borderLength by this list's size, so the final gap comes from the count,
     * not from primitiveSpacing alone.
     */
    protected List<BorderPrimitive> borderPrimitives = new ArrayList<>();
    /** 边框路径的长度 */
    protected float borderLength;

    /**
     * createBorderPrimitives uses width plus spacing as the slot length when it decides how many
     * primitives fit.
     */
    protected int primitiveWidth;
    protected int primitiveHeight;
    protected int primitiveSpacing;
    /** 图元是否沿边框循环移动 */
    protected boolean isLoopBorder;
    /** 图元是否只画在窗口以外 */
    protected boolean isClipBorder;
    /** 循环移动的速度，像素/秒 */
    protected float loopSpeed;

    /** 图元路径的圆角 */
    protected int borderRadius;
    /** 图元路径离画面边缘的距离 */
    protected int borderPadding;
    /** 窗口的圆角 */
    protected int radius;
    /** 窗口离画面边缘的距离 */
    protected int bgPadding;

    /**
     * Also sets the blur radius, half of this value and at least 1, for the shadow stroke and the
     * primitive shadow layer.
     */
    protected int shadowStrokeWidth;
    /**
     * Inset of shadowPath; iniData sets it half a stroke inside bgPadding so the stroke straddles
     * the window edge.
     */
    protected int shadowPadding;
    /**
     * Read only when shadowPaint or primitivePaint is first made.
     */
    protected int shadowColor = Color.BLACK;
    /** 图元是否也带阴影 */
    protected boolean isShadowBorder;
    /** 边距是否随相框大小缩放 */
    protected boolean isScalePadding = true;

    /** 平铺的底图 */
    protected Bitmap tileBitmap;
    /** 默认图元的图片 */
    protected Bitmap borderBitmap;
    /** 窗口形状 */
    protected Path bgMaskPath;
    /** 边距因缩放而减少的量 */
    protected float offsetHorPadding;
    /**
     * reBuildPaths always sets it to the same value as offsetHorPadding.
     */
    protected float offsetVerPadding;

    /**
     * Path the primitives follow; pathMeasure is built from it.
     */
    protected Path borderPath;
    protected Path shadowPath;

    /**
     * Made on first use and then reused, so later changes to shadowColor or shadowStrokeWidth do
     * not reach paints already made; release() clears only tilePaint.
     */
    private Paint tilePaint;
    private Paint shadowPaint;
    private Paint primitivePaint;
    private PathMeasure pathMeasure;
    /**
     * Set by build() and cleared by release(). Guards draw(), stops restoreFromMemento from
     * building twice, and makes release() call onRelease once per build.
     */
    private boolean built;

    /**
     * Builds right away with the given sizes, so all of the overridable hooks run during
     * construction.
     */
    public HWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        build();
    }

    /**
     * 只建空对象（类型工厂用），由 restoreFromMemento 给出尺寸后再建效果
     */
    public HWMaskFramePart() {
        // All sizes are zero here, so getScreenValue would give 0 and build() is left to
        // restoreFromMemento.
        super(0, 0, 0, 0, 0);
    }

    /**
     * Set first so a hook that calls back into draw() would not be blocked.
     */
    private void build() {
        built = true;
        iniData();
        loadImages();
        // Must follow iniData, because the paddings and radii it reads are set there.
        reBuildPaths(frameWidth, frameHeight);
        createFrameSticker();
        // Must follow reBuildPaths, because the count comes from borderLength.
        createBorderPrimitives();
    }

    /**
     * 设置尺寸、颜色等参数；默认是一个灰色阴影的圆角窗口
     */
    public void iniData() {
        // With phoneWidth 1080 this gives round(10*1080/720) = 15.
        shadowStrokeWidth = getScreenValue(10);
        bgPadding = getScreenValue(22);
        // Example on 1080: bgPadding 33 and 15/2 = 7 in integer division give 26, so the 15-pixel
        // stroke spans about 18.5 to 33.5 and covers the window edge at 33.
        shadowPadding = bgPadding - shadowStrokeWidth / 2;
        radius = getScreenValue(22);
        borderRadius = getScreenValue(8);
        borderPadding = getScreenValue(28);
        primitiveWidth = getScreenValue(12);
        primitiveHeight = getScreenValue(12);
        primitiveSpacing = getScreenValue(12);
        shadowColor = Color.parseColor("#827356");
        isLoopBorder = false;
        isClipBorder = false;
        loopSpeed = getScreenValue(30);
    }

    public void loadImages() {
        // Tile is scaled to 25 design units wide, keeping its aspect ratio, then repeated by the
        // shader.
        Bitmap tile = zoomBitmap("frame/hw_01/bg.jpg", getScreenValue(25));
        // If loading fails the field keeps its earlier value; when it is null, drawTile skips the
        // tile.
        if (isExistBmp(tile)) {
            tileBitmap = tile;
        }
        Bitmap border = getImageFromAssets("frame/hw_01/02.png");
        if (isExistBmp(border)) {
            borderBitmap = border;
        }
    }

    public void createFrameSticker() {
    }

    /**
     * 默认沿边框路径排满 onCreateBorderPrimitive 给出的图元
     */
    public void createBorderPrimitives() {
        float totalWidth = primitiveWidth + primitiveSpacing;
        // Guards against dividing by zero when both sizes are zero, for example when phoneWidth is
        // 0.
        if (totalWidth <= 0) {
            return;
        }
        // Example: borderLength 3000 with 18 + 18 gives 83 slots; the remainder spreads out
        // through the step in drawBorder.
        int count = (int) (borderLength / totalWidth);
        for (int i = 0; i < count; i++) {
            BorderPrimitive primitive = onCreateBorderPrimitive();
            // A null stops the loop and keeps what was already added, so a missing borderBitmap
            // leaves the list empty.
            if (primitive == null) {
                return;
            }
            borderPrimitives.add(primitive);
        }
    }

    public BorderPrimitive onCreateBorderPrimitive() {
        if (isExistBmp(borderBitmap)) {
            return new BorderPrimitive().setImage(borderBitmap, primitiveWidth, primitiveHeight);
        }
        return null;
    }

    /**
     * 按相框大小重建窗口、阴影和边框路径
     */
    public void reBuildPaths(float frameWidth, float frameHeight) {
        if (isScalePadding && phoneWidth > 0) {
            // Capped at 1, so a frame as large as the phone or larger gives zero offsets. Example:
            // phoneWidth 1080 and frame 540x960 give scale 0.5.
            float scale = Math.min(1f, Math.min(frameWidth, frameHeight) / phoneWidth);
            // Derived from bgPadding only, yet roundRectPath subtracts it from all three paddings.
            // Example: 33 * (1 - 0.5) = 16.5.
            offsetHorPadding = bgPadding * (1 - scale);
            offsetVerPadding = offsetHorPadding;
        } else {
            offsetHorPadding = 0;
            offsetVerPadding = 0;
        }
        bgMaskPath = roundRectPath(bgPadding, radius, frameWidth, frameHeight);
        shadowPath = roundRectPath(shadowPadding, radius, frameWidth, frameHeight);
        borderPath = roundRectPath(borderPadding, borderRadius, frameWidth, frameHeight);
        // forceClosed is true so measuring wraps around the whole loop.
        pathMeasure = new PathMeasure(borderPath, true);
        // 0 when roundRectPath returned an empty path, which makes drawBorder skip.
        borderLength = pathMeasure.getLength();
    }

    private Path roundRectPath(float padding, float r, float frameWidth, float frameHeight) {
        Path path = new Path();
        float ph = padding - offsetHorPadding;
        float pv = padding - offsetVerPadding;
        // If the inset leaves no positive width or height, the path stays empty; the inverse tile
        // fill then covers the whole frame.
        if (frameWidth - 2 * ph > 0 && frameHeight - 2 * pv > 0) {
            path.addRoundRect(new RectF(ph, pv, frameWidth - ph, frameHeight - pv), r, r, Path.Direction.CW);
        }
        return path;
    }

    public void onPreDraw(Canvas canvas) {
    }

    public void onRelease() {
        // Subclasses that share these bitmaps between instances override this.
        releaseBitmaps(tileBitmap, borderBitmap);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        // Both ends of the time range are inclusive.
        if (!built || frameWidth <= 0 || frameHeight <= 0 || time < startTime || time > endTime) {
            return;
        }
        long playTime = time - startTime;
        canvas.save();
        // Maps frame units to canvas pixels. Example: frame 540 wide on a 1080-wide canvas scales
        // by 2; all paths and sizes stay in frame units.
        canvas.scale(canvas.getWidth() / frameWidth, canvas.getHeight() / frameHeight);
        onPreDraw(canvas);
        drawTile(canvas);
        drawShadow(canvas);
        drawBorder(canvas, playTime);
        for (FrameSticker sticker : frameStickers) {
            sticker.draw(canvas, playTime);
        }
        canvas.restore();
    }

    private void drawTile(Canvas canvas) {
        if (!isExistBmp(tileBitmap) || bgMaskPath == null) {
            return;
        }
        if (tilePaint == null) {
            tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tilePaint.setShader(new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }
        // 反向填充：画窗口以外的部分
        Path outside = new Path(bgMaskPath);
        // The copy is inverted so bgMaskPath keeps its normal fill type, which the DIFFERENCE clip
        // in drawBorder relies on.
        outside.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(outside, tilePaint);
    }

    private void drawShadow(Canvas canvas) {
        if (shadowStrokeWidth <= 0 || shadowPath == null) {
            return;
        }
        if (shadowPaint == null) {
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeWidth(shadowStrokeWidth);
            shadowPaint.setColor(shadowColor);
            // Radius is half the stroke, at least 1, because BlurMaskFilter needs a radius above
            // zero.
            shadowPaint.setMaskFilter(new BlurMaskFilter(Math.max(1, shadowStrokeWidth / 2f), BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(shadowPath, shadowPaint);
    }

    private void drawBorder(Canvas canvas, long playTime) {
        int count = borderPrimitives.size();
        if (count == 0 || borderLength <= 0) {
            return;
        }
        if (primitivePaint == null) {
            primitivePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // Gives each primitive bitmap a centred glow in shadowColor, using the same radius as
            // the shadow stroke.
            if (isShadowBorder) {
                primitivePaint.setShadowLayer(Math.max(1, shadowStrokeWidth / 2f), 0, 0, shadowColor);
            }
        }
        canvas.save();
        if (isClipBorder && bgMaskPath != null) {
            // Removes the window area so primitives show only over the tile surround.
            canvas.clipPath(bgMaskPath, Region.Op.DIFFERENCE);
        }
        float step = borderLength / count;
        // Example: loopSpeed 45 px/s at playTime 2000 gives offset 90; the modulo keeps it inside
        // one loop of the path.
        float offset = isLoopBorder ? (loopSpeed * playTime / 1000f) % borderLength : 0;
        float[] pos = new float[2];
        float[] tan = new float[2];
        for (int i = 0; i < count; i++) {
            // Each primitive sits in the middle of its slot. Example: step 3000/83 ≈ 36.14 puts i
            // = 0 at 18.07 + offset, and positions past the end wrap to the start.
            float distance = (i * step + step / 2 + offset) % borderLength;
            pathMeasure.getPosTan(distance, pos, tan);
            // Tangent direction in degrees; a segment running in the +x direction gives 0, so each
            // primitive turns with the path.
            float angle = (float) Math.toDegrees(Math.atan2(tan[1], tan[0]));
            borderPrimitives.get(i).draw(canvas, playTime, pos[0], pos[1], angle, primitivePaint);
        }
        canvas.restore();
    }

    /**
     * 按手机宽度换算设计稿上的尺寸
     */
    public int getScreenValue(int value) {
        // value * phoneWidth is an int product, then divided as float and rounded. Example: 22 on
        // 1080 gives 33; phoneWidth 0 gives 0.
        return Math.round(value * phoneWidth / DESIGN_WIDTH);
    }

    public boolean isExistBmp(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public void releaseBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (isExistBmp(bitmap)) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 读入素材图并缩放到给定宽度（保持宽高比），用作平铺底图
     */
    public Bitmap zoomBitmap(String assetPath, int width) {
        Bitmap src = getImageFromAssets(assetPath);
        // Returns the source unchanged, which may be null, when it is unusable or the width is not
        // positive.
        if (!isExistBmp(src) || width <= 0) {
            return src;
        }
        // Example: a 200x300 image scaled to width 38 gives round(300 * 0.19) = 57, and never less
        // than 1.
        int height = Math.max(1, Math.round(src.getHeight() * (float) width / src.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        // createScaledBitmap can return the same object when the size already matches; recycling
        // it would break the result.
        if (scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // The superclass call comes first because build() needs the sizes it restores.
        super.restoreFromMemento(memento);
        if (!built) {
            build();
        }
    }

    @Override
    public void release() {
        super.release();
        // Only the first release after a build recycles bitmaps; fields are nulled so isExistBmp
        // checks fail afterward.
        if (built) {
            built = false;
            onRelease();
            tileBitmap = null;
            borderBitmap = null;
            tilePaint = null;
        }
        // Lists are cleared even when not built, so repeated calls are harmless.
        frameStickers.clear();
        borderPrimitives.clear();
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // The constructor rebuilds and reloads everything from assets; only path is carried over
        // from this part.
        HWMaskFramePart part = new HWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        part.path = path;
        return part;
    }

    @Override
    public FramePart copy() {
        return copy(startTime, endTime);
    }

    /**
     * 按时间跳到每个动画的进度（动画的 startDelay 未到时保持原值）
     */
    static void seekAnimators(List<ValueAnimator> animators, long playTime) {
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            // Example: startDelay 500 at playTime 300 is left untouched; at 800 the animator is
            // set to 300.
            if (playTime >= animator.getStartDelay()) {
                animator.setCurrentPlayTime(playTime - animator.getStartDelay());
            }
        }
    }

    /**
     * 相框上的一张贴纸：按 gravity 和偏移放在相框里，可多帧轮播，可旋转、缩放、渐显，属性可由动画驱动
     */
    public static class FrameSticker {
        /**
         * Frames cycle every frameWaitTime milliseconds in draw().
         */
        private Bitmap[] frames;
        private float width;
        private float height;
        /**
         * Pixel size of the source; width / bmpWidth is the scale from pixels to frame units.
         */
        private int bmpWidth;
        private int bmpHeight;
        /**
         * Box that gravity and the offsets place the sticker in.
         */
        private float fatherWidth;
        private float fatherHeight;
        private int gravity = Gravity.LEFT | Gravity.TOP;
        private int xAdj;
        private int yAdj;
        private float scaleCentX;
        private float scaleCentY;
        private float rotateCentX;
        private float rotateCentY;
        private boolean customRotateCent;
        private boolean customScaleCent;
        private float scale = 1;
        private int rotate;
        private int alpha = 255;
        private boolean mirror;
        /**
         * Default 100 ms per frame.
         */
        private int frameWaitTime = 100;
        private ArrayList<ValueAnimator> animators;
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        public FrameSticker setImage(Bitmap bitmap, float width, float height) {
            setImageFrames(bitmap);
            // An unusable bitmap records only the draw size; bmpWidth stays 0 and draw() skips the
            // sticker.
            if (bitmap != null && !bitmap.isRecycled()) {
                return setImageSize(width, height, bitmap.getWidth(), bitmap.getHeight());
            }
            this.width = width;
            this.height = height;
            return this;
        }

        public FrameSticker setImageFrames(Bitmap... bitmaps) {
            frames = bitmaps;
            return this;
        }

        /**
         * @param width  画出来的宽
         * @param height 画出来的高
         * @param bmpW   图片像素宽
         * @param bmpH   图片像素高
         */
        public FrameSticker setImageSize(float width, float height, int bmpW, int bmpH) {
            this.width = width;
            this.height = height;
            this.bmpWidth = bmpW;
            this.bmpHeight = bmpH;
            return this;
        }

        public FrameSticker setFatherSize(float fatherWidth, float fatherHeight) {
            this.fatherWidth = fatherWidth;
            this.fatherHeight = fatherHeight;
            return this;
        }

        /**
         * @param x 离 gravity 所指边的水平距离（居中时为相对中心的偏移）
         * @param y 离 gravity 所指边的垂直距离
         */
        public FrameSticker setGravity(int gravity, int x, int y) {
            this.gravity = gravity;
            this.xAdj = x;
            this.yAdj = y;
            return this;
        }

        /** 缩放中心，图片像素坐标 */
        public FrameSticker setScaleCent(int x, int y) {
            scaleCentX = x;
            scaleCentY = y;
            customScaleCent = true;
            return this;
        }

        /** 旋转中心，图片像素坐标 */
        public FrameSticker setRotateCent(int x, int y) {
            rotateCentX = x;
            rotateCentY = y;
            customRotateCent = true;
            return this;
        }

        public FrameSticker setRotateCentPx(int x, int y) {
            return setRotateCent(x, y);
        }

        public FrameSticker setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public FrameSticker setRotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public FrameSticker setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public FrameSticker setXAdj(int xAdj) {
            this.xAdj = xAdj;
            return this;
        }

        public FrameSticker setYAdj(int yAdj) {
            this.yAdj = yAdj;
            return this;
        }

        /** 镜像：图片左右翻转，并以放置点为轴翻到另一侧 */
        public FrameSticker setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        /** 多帧轮播时每帧的时长，毫秒 */
        public FrameSticker setFrameWaitTime(int frameWaitTime) {
            this.frameWaitTime = frameWaitTime;
            return this;
        }

        public FrameSticker setAnimators(ArrayList<ValueAnimator> animators) {
            this.animators = animators;
            return this;
        }

        /**
         * 设置完成：补上未给出的图片尺寸和中心点
         */
        public FrameSticker build() {
            // Only fills the pixel size when none was given, taking it from the first frame.
            if ((bmpWidth <= 0 || bmpHeight <= 0) && frames != null && frames.length > 0
                    && frames[0] != null && !frames[0].isRecycled()) {
                bmpWidth = frames[0].getWidth();
                bmpHeight = frames[0].getHeight();
            }
            // Centres default to the middle of the image. Call build() after setting the image, or
            // they stay at the image origin.
            if (!customRotateCent) {
                rotateCentX = bmpWidth / 2f;
                rotateCentY = bmpHeight / 2f;
            }
            if (!customScaleCent) {
                scaleCentX = bmpWidth / 2f;
                scaleCentY = bmpHeight / 2f;
            }
            return this;
        }

        private float left() {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.RIGHT:
                    // Example: fatherWidth 540, width 100, xAdj 30 gives 410, so xAdj is measured
                    // from the right edge.
                    return fatherWidth - width - xAdj;
                case Gravity.CENTER_HORIZONTAL:
                    // Centred case: xAdj is added to the centred position instead of measured from
                    // an edge.
                    return (fatherWidth - width) / 2 + xAdj;
                default:
                    return xAdj;
            }
        }

        private float top() {
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.BOTTOM:
                    // Like the RIGHT case, yAdj is measured upward from the bottom edge.
                    return fatherHeight - height - yAdj;
                case Gravity.CENTER_VERTICAL:
                    return (fatherHeight - height) / 2 + yAdj;
                default:
                    return yAdj;
            }
        }

        public void draw(Canvas canvas, long playTime) {
            // Seeks before the visibility checks so animators keep up with time even while the
            // sticker is hidden.
            seekAnimators(animators, playTime);
            if (frames == null || frames.length == 0 || bmpWidth <= 0 || bmpHeight <= 0 || alpha <= 0) {
                return;
            }
            // Example: playTime 350, 100 ms per frame and 3 frames give 3 % 3 = 0; a wait of 0 or
            // less always shows frame 0.
            int index = frameWaitTime > 0 ? (int) ((playTime / frameWaitTime) % frames.length) : 0;
            Bitmap bmp = frames[index];
            if (bmp == null || bmp.isRecycled()) {
                return;
            }
            float x = left();
            float y = top();
            matrix.reset();
            // Scale and rotate happen in image pixels about their centres, then the image is sized
            // to width by height and moved to its place.
            matrix.postScale(scale, scale, scaleCentX, scaleCentY);
            matrix.postRotate(rotate, rotateCentX, rotateCentY);
            matrix.postScale(width / bmpWidth, height / bmpHeight);
            matrix.postTranslate(x, y);
            if (mirror) {
                // Flips about the vertical line at x, so the image ends up between x - width and
                // x.
                matrix.postScale(-1, 1, x, 0);
            }
            // Values above 255 are capped.
            paint.setAlpha(Math.min(255, alpha));
            canvas.drawBitmap(bmp, matrix, paint);
        }
    }

    /**
     * 边框上的一个图元，沿边框路径重复排列，可多帧轮播，可由动画驱动旋转
     */
    public static class BorderPrimitive {
        private Bitmap[] frames;
        private float width;
        private float height;
        private int bmpWidth;
        private int bmpHeight;
        /**
         * -1 means use the image centre in draw().
         */
        private float rotateCentX = -1;
        private float rotateCentY = -1;
        private int rotate;
        /**
         * Default 200 ms per frame.
         */
        private int frameWaitTime = 200;
        private ArrayList<ValueAnimator> animators;
        private final Matrix matrix = new Matrix();

        public BorderPrimitive setImage(Bitmap bitmap, float width, float height) {
            setImageFrames(bitmap);
            // A null bitmap stores zero pixel sizes, so draw() skips this primitive.
            return setImageSize(width, height,
                    bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
        }

        public BorderPrimitive setImageFrames(Bitmap... bitmaps) {
            frames = bitmaps;
            return this;
        }

        public BorderPrimitive setImageSize(float width, float height, int bmpW, int bmpH) {
            this.width = width;
            this.height = height;
            this.bmpWidth = bmpW;
            this.bmpHeight = bmpH;
            return this;
        }

        /** 旋转中心，图片像素坐标（默认图片中心） */
        public BorderPrimitive setRotateCentPx(int x, int y) {
            rotateCentX = x;
            rotateCentY = y;
            return this;
        }

        public BorderPrimitive setRotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public BorderPrimitive setFrameWaitTime(int frameWaitTime) {
            this.frameWaitTime = frameWaitTime;
            return this;
        }

        public BorderPrimitive setAnimators(ArrayList<ValueAnimator> animators) {
            this.animators = animators;
            return this;
        }

        /**
         * 以 (cx, cy) 为中心画出图元，angle 为路径在该点的方向
         */
        public void draw(Canvas canvas, long playTime, float cx, float cy, float angle, Paint paint) {
            seekAnimators(animators, playTime);
            if (frames == null || frames.length == 0 || bmpWidth <= 0 || bmpHeight <= 0) {
                return;
            }
            // Same cycling as FrameSticker: (playTime / frameWaitTime) % frames.length.
            int index = frameWaitTime > 0 ? (int) ((playTime / frameWaitTime) % frames.length) : 0;
            Bitmap bmp = frames[index];
            if (bmp == null || bmp.isRecycled()) {
                return;
            }
            float pivotX = rotateCentX >= 0 ? rotateCentX : bmpWidth / 2f;
            float pivotY = rotateCentY >= 0 ? rotateCentY : bmpHeight / 2f;
            matrix.reset();
            // Spins in image pixels first, so rotate turns the primitive in place, separate from
            // its direction on the path.
            matrix.postRotate(rotate, pivotX, pivotY);
            matrix.postScale(width / bmpWidth, height / bmpHeight);
            // Centres the scaled image on (cx, cy) before turning it to the path direction about
            // that same point.
            matrix.postTranslate(cx - width / 2, cy - height / 2);
            matrix.postRotate(angle, cx, cy);
            canvas.drawBitmap(bmp, matrix, paint);
        }
    }
}
