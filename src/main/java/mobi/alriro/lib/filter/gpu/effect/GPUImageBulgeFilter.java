/*
 * Applies a bulge distortion in which the fragment shader shrinks each pixel's offset from a
 * center point inside a radius, magnifying that area. The Java side keeps radius, scale, center,
 * aspect ratio and x/y scale in fields and pushes them to uniforms whose locations are read in
 * onInit. The stored fields are re-sent in onInitialized, and the "intensity" setting drives scale
 * either directly or through a reused ValueAnimator seeked to a play time.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageBulgeFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener,BgVideoScaleChangeListener {
    /**
     * Distance is measured on coordinates stretched by xScale, yScale and aspectRatio, where y*r +
     * 0.5 - 0.5*r keeps y = 0.5 fixed (r = 2 maps 0.5 to 0.5), but the sampled offset uses the
     * unstretched coordinate. Inside the radius the offset is multiplied by (1 - ((radius -
     * dist)/radius)*scale) squared: at dist 0 with scale 0.5 that is 0.25, magnifying the center,
     * and at dist = radius it is 1, so the edge meets the untouched image.
     */
    public static final String BULGE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "uniform highp float aspectRatio;\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp float radius;\n" +
            "uniform highp float scale;\n" +
            "uniform highp float xScale;"+
            "uniform highp float yScale;\n" +
            "void main()\n" +
            "{\n" +
            "highp vec2 textureCoordinateToUse = vec2(textureCoordinate.x*xScale, (textureCoordinate.y *yScale* aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
            "highp float dist = distance(center, textureCoordinateToUse);\n" +
            "textureCoordinateToUse = textureCoordinate;\n" +
            "\n" +
            "if (dist < radius)\n" +
            "{\n" +
            "textureCoordinateToUse -= center;\n" +
            "highp float percent = 1.0 - ((radius - dist) / radius) * scale;\n" +
            "percent = percent * percent;\n" +
            "\n" +
            "textureCoordinateToUse = textureCoordinateToUse * percent;\n" +
            "textureCoordinateToUse += center;\n" +
            "}\n" +
            "\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinateToUse );    \n" +
            "}\n";
    private int mCenterLocation;

    private float mAspectRatio;
    private float mRadius;
    private float mScale;
    private PointF mCenter;
    private int mAspectRatioLocation;
    private int mRadiusLocation;
    private int mScaleLocation;

    private float time;

    private final float minScale = 0.25f;
    private final float maxScale = 0.75f;
    private float xScale = 1f;
    private float yScale = 1f;
    private boolean mIsInitialized = false;

    private int xScaleLocation;
    private int yScaleLocation;

    public GPUImageBulgeFilter() {
        // Center (-1, -1) lies outside the unit texture square, so with scales of 1 and a square
        // output no pixel is within 0.25 of it and the image is unchanged until setCenter moves
        // it.
        this(0.25f, 0.5f, new PointF(-1f, -1f));
    }

    public GPUImageBulgeFilter(float radius, float scale, PointF center) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",BULGE_FRAGMENT_SHADER);
        mRadius = radius;
        mScale = scale;
        mCenter = center;
    }


    /**
     * The animated value is unboxed with a float cast, so the animator must produce Float values,
     * as setFloatValues and ofFloat do.
     */
    public static void applyScaleAnimation(GPUImageBulgeFilter filter, ValueAnimator scaleAnimator) {
        filter.updateScale(scaleAnimator);
    }

    public static void applyRadiusAnimation(GPUImageBulgeFilter filter, ValueAnimator scaleAnimator) {
        filter.updateRadius(scaleAnimator);
    }

    private void updateScale(ValueAnimator scaleAnimator){
        float value = (float) scaleAnimator.getAnimatedValue();
        setScale(value);
    }

    private void updateRadius(ValueAnimator scaleAnimator){
        float value = (float) scaleAnimator.getAnimatedValue();
        setRadius(value);
    }

    private void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        setFloat(mAspectRatioLocation, mAspectRatio);
    }

    @Override
    public void applyAdjust(List<FilterConfig> configs) {
        // Every config is passed to handleAnimation with the fadeType field and the time last
        // given to setTime, but only "intensity" also sets scale directly.
        for (FilterConfig config:configs) {
            String type = config.getName();
            float value = config.getValue();
            if("intensity".equals(type))
                setScale(value);
            handleAnimation(type, fadeType, time, value);
        }
    }

    @Override
    public void handleAnimation(String type, int fadeType, float time, float value) {
        super.handleAnimation(type, fadeType, time, value);
    }

    @Override
    public void onInit() {
        super.onInit();
        mIsInitialized=true;
        // Locations can only be queried once the program exists, so they are read after
        // super.onInit; setTime then re-seeks the optional animator to the stored time.
        mScaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        mRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        mCenterLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");

        xScaleLocation = GLES20.glGetUniformLocation(getProgram(), "xScale");
        yScaleLocation = GLES20.glGetUniformLocation(getProgram(), "yScale");
        setTime(time);
    }

    @Override
    public void onInitConfig(List<FilterConfig> values) {
        FilterConfig  config = new FilterConfig();
        config.setName("intensity");
        // Publishes one "intensity" control whose default is the midpoint (0.25 + 0.75) / 2 = 0.5.
        config.setValue((minScale+ maxScale)/2);
        config.setMinValue(minScale);
        config.setMaxValue(maxScale);
        values.add(config);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored fields now that uniform locations are known, so values assigned
        // before initialisation take effect.
        setRadius(mRadius);
        setScale(mScale);
        setCenter(mCenter);
        setXScale(xScale);
        setYScale(yScale);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Height over width, so 1080 wide by 1920 high gives about 1.78.
        setAspectRatio(height / (float) width);
        super.onOutputSizeChanged(width,height);
    }

    private ValueAnimator scaleAnimator;

    @Override
    public void onStartAnimator(String type, float from, float to,float time, long duration) {
        // Equal endpoints leave the animator and the current scale untouched.
        if(from==to)
            return;
        if("intensity".equals(type)){
            if(scaleAnimator==null) {
                scaleAnimator = new ValueAnimator();
                androidx.fragment.app.AnimatorHelpers.setLinearForSeek(scaleAnimator);
                scaleAnimator.addUpdateListener(new BulgeAnimatorListener(this,0));
            }
            ValueAnimator animator = scaleAnimator;
            animator.setFloatValues(from, to);
            // The animator is never started; setting the duration first and then the current play
            // time makes it evaluate playTime / duration (250 of 1000 ms gives 0.25) and notify
            // its update listener.
            float playTime = calculateCurrentPlayTime(time);
            // With FADE_ALL the duration becomes the whole start-to-end span instead of the
            // given one.
            if(fadeType==FADE_ALL){
                duration = endTime-startTime;
            }
            animator.setDuration(duration);
            animator.setCurrentPlayTime((long) playTime);
        }
    }

    @Override
    public void onXScale(float xScale) {
        setXScale(xScale);
    }

    @Override
    public void onYScale(float yScale) {
        setYScale(yScale);
    }


    public void setCenter(final PointF center) {
        mCenter = center;
        setPoint(mCenterLocation, mCenter);
    }

    public void setRadius(final float radius) {
        mRadius = radius;
        setFloat(mRadiusLocation, mRadius);
    }

    public void setScale(final float scale) {
        mScale = scale;
        setFloat(mScaleLocation, mScale);
    }

    /**
     * Stores the time for replay in onInit and, if useAnimator was called, seeks that animator to
     * it as milliseconds, so with its 1200 ms duration later times hold the end value.
     */
    @Override
    public void setTime(float time) {
        this.time = time;

        if(valueAnimator!=null)
            valueAnimator.setCurrentPlayTime((long) time);
    }

    public void setXScale(float xScale) {
        this.xScale = xScale;
        setFloat(xScaleLocation, xScale);
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
        setFloat(yScaleLocation, yScale);
    }
    private ValueAnimator valueAnimator;

    /**
     * Builds an eased 0 to 1 animator over 1200 ms that is not started here and moves only when
     * setTime seeks it.
     */
    public void useAnimator() {
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new BulgeAnimatorListener(this,1));
    }

    /**
     * All three range getters ignore the parameter name and report the intensity range, the only
     * control this filter publishes.
     */
    @Override
    public float getMinValue(String param) {
        return minScale;
    }

    @Override
    public float getDefaultValue(String param) {
        return (minScale+maxScale)/2;
    }

    @Override
    public float getMaxValue(String param) {
        return maxScale;
    }
}
