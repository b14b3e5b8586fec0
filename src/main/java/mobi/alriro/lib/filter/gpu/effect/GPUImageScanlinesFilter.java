/*
 * Renders a scanline-and-grain look over the input texture, with three tunable parameters: "wave",
 * "noise" and "lines". Each parameter ranges from 0.1 to 0.9 and defaults to 0.4. The vertex
 * shader passes texture coordinates through as vUv. The fragment shader adds a random grain term
 * and a sine/cosine stripe term onto the original colour, both scaled by that colour. Every setter
 * stores its value in a field and writes the matching uniform, using locations that onInit looks
 * up. Values arrive either directly through applyAdjust or by seeking one of three lazily created
 * ValueAnimators in onStartAnimator.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageScanlinesFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener, FilterHeightChangeListener {
    /**
     * Output colour is rgb + rgb*dx*noiseAmount + rgb*(sin, cos, sin)*linesAmount, where dx is a
     * pseudo-random value in [0,1) from rand, reseeded by time so the grain changes with each new
     * time. The stripe frequency is height*1.8*count radians per unit of vUv.y: with height 1000
     * and count 0.4 that is 720, about 115 light/dark cycles down the image. Alpha is copied
     * unchanged from the input.
     */
    public static final String SCANLINES_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture; " +
            "uniform " +
            " float time;" +
            " uniform float height;" +
            " uniform float count;" +
            " uniform float noiseAmount;" +
            " uniform float linesAmount;" +
            "varying " +
            " vec2 vUv;" +
            " float PI = 3.1415926;" +
            " float rand( const in vec2 uv ) {const " +
            " float a = 20.9898, b = 78.233, c = 43758.5453;" +
            " float dt = dot( uv.xy, vec2( a,b ) ), sn = mod( dt, PI );return fract(sin(sn) * c);}\n" +
            "void main() {" +
            "vec4 cTextureScreen = texture2D( inputImageTexture, vUv );" +
            "float dx = rand( vUv + time );" +
            "vec3 cResult = cTextureScreen.rgb * dx * noiseAmount;" +
            "float lineAmount = height * 1.8 * count;" +
            "vec2 sc = vec2( sin( vUv.y * lineAmount), cos( vUv.y * lineAmount) );" +
            "cResult += cTextureScreen.rgb * vec3( sc.x, sc.y, sc.x ) * linesAmount;" +
            "cResult = cTextureScreen.rgb + ( cResult );" +
            "gl_FragColor =  vec4( cResult, cTextureScreen.a );" +
            "}\n";

    /**
     * Applies transformMatrix to the position and hands the texture coordinate to the fragment
     * shader as vUv.
     */
    public static final String SCANLINES_VERTEX_SHADER =
            "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "uniform mat4 transformMatrix;\n" +
                    "varying vec2 vUv;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                    "    vUv = inputTextureCoordinate.xy;" +
                    "}";
    /**
     * Raw time as last passed to setTime; the uniform receives it divided by 100, and applyAdjust
     * hands this stored value on to handleAnimation.
     */
    protected float time;
    protected int timeLocation;
    /**
     * Multiplies the stripe frequency in the shader, so a taller height packs in more lines.
     */
    protected float height;
    protected int heightLocation;

    private boolean mIsInitialized = false;





    /**
     * Backs the "wave" parameter and the shader's count uniform; it scales the stripe frequency
     * together with height.
     */
    private float count = 0.4f;
    private final float minCount = 0.1f;
    private final float maxCount = 0.9f;
    private int countLocation;

    /**
     * Weight of the random grain term added to each pixel.
     */
    private float noiseAmount = 0.4f;
    private final float minNoiseAmount = 0.1f;
    private final float maxNoiseAmount = 0.9f;
    private int noiseAmountLocation;

    /**
     * Weight of the stripe term; at 0.4 the stripes move each channel by up to 40% of its value in
     * either direction.
     */
    private float linesAmount = 0.4f;
    private final float minLinesAmount = 0.1f;
    private final float maxLinesAmount = 0.9f;
    private int linesAmountLocation;




    /**
     * One animator per parameter, created on first use in onStartAnimator and then reused with new
     * values.
     */
    private ValueAnimator countAnimator;
    private ValueAnimator noiseAmountAnimator;
    private ValueAnimator linesAmountAnimator;
    public GPUImageScanlinesFilter() {
        super(SCANLINES_VERTEX_SHADER, SCANLINES_FRAGMENT_SHADER);

    }

    /**
     * Static helpers give the animator listeners a route to the private setters, which cast the
     * animated value to Float and write it through the public setter.
     */
    public static void updateLinesAmount(GPUImageScanlinesFilter mFilter, ValueAnimator animation) {
        mFilter.setLinesAmountFromAnimator(animation);
    }
    public static void updateCount(GPUImageScanlinesFilter mFilter, ValueAnimator animation) {

        mFilter.setCountFromAnimator(animation);
    }
    public static void updateNoiseAmount(GPUImageScanlinesFilter mFilter, ValueAnimator animation) {

        mFilter.setNoiseAmountFromAnimator(animation);
    }
    private void setCountFromAnimator(ValueAnimator animation){
        setCount((Float) animation.getAnimatedValue());
    }
    private void setNoiseAmountFromAnimator(ValueAnimator animation){
        setNoiseAmount((Float) animation.getAnimatedValue());
    }
    private void setLinesAmountFromAnimator(ValueAnimator animation){
        setLinesAmount((Float) animation.getAnimatedValue());
    }

    /**
     * Each config with a known name updates its uniform at once; every config, known or not, is
     * then handed to handleAnimation with the current fadeType and the stored time.
     */
    @Override
    public void applyAdjust(List<FilterConfig> data) {
        for (FilterConfig filterConfig : data) {
            String name = filterConfig.getName();
            float value = filterConfig.getValue();
            if ("wave".equals(name)) {
                setCount(value);
            }
            if ("noise".equals(name)) {
                setNoiseAmount(value);
            }
            if ("lines".equals(name)) {
                setLinesAmount(value);
            }
            handleAnimation(name,fadeType,time,value);
        }
    }

    /**
     * All three getters return the same value for every name, unknown names included, matching the
     * ranges built in onInitConfig.
     */
    @Override
    public float getDefaultValue(String name) {
        if ("wave".equals(name)) {
            return 0.4f;
        } else if ("noise".equals(name)) {
            return 0.4f;
        } else if ("lines".equals(name)) {
            return 0.4f;
        }
        return 0.4f;
    }

    @Override
    public float getMaxValue(String name) {
        if ("wave".equals(name)) {
            return 0.9f;
        } else if ("noise".equals(name)) {
            return 0.9f;
        } else if ("lines".equals(name)) {
            return 0.9f;
        }
        return 0.9f;
    }

    @Override
    public float getMinValue(String name) {
        if ("wave".equals(name)) {
            return 0.1f;
        } else if ("noise".equals(name)) {
            return 0.1f;
        } else if ("lines".equals(name)) {
            return 0.1f;
        }
        return 0.1f;
    }

    @Override
    public void handleAnimation(String name, int fadeType, float curTime, float value) {
        super.handleAnimation(name, fadeType, curTime, value);
    }


    /**
     * Uniform locations can only be looked up once super.onInit has produced the program; time and
     * height are then written again so values stored before initialisation reach it.
     */
    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        countLocation = GLES20.glGetUniformLocation(getProgram(), "count");
        noiseAmountLocation = GLES20.glGetUniformLocation(getProgram(), "noiseAmount");
        linesAmountLocation = GLES20.glGetUniformLocation(getProgram(), "linesAmount");
        mIsInitialized = true;
        setTime(time);
        setHeight(height);

    }

    /**
     * Appends the three parameters in the order wave, lines, noise, each with default 0.4 and
     * range 0.1 to 0.9; the list is appended to, not cleared.
     */
    @Override
    public void onInitConfig(List<FilterConfig> list) {
        FilterConfig config1 = new FilterConfig();
        config1.setName("wave");
        config1.setValue(0.4f);
        config1.setMinValue(0.1f);
        config1.setMaxValue(0.9f);
        list.add(config1);
        FilterConfig config2 = new FilterConfig();
        config2.setName("lines");
        config2.setValue(0.4f);
        config2.setMinValue(0.1f);
        config2.setMaxValue(0.9f);
        list.add(config2);

        FilterConfig config3 = new FilterConfig();
        config3.setName("noise");
        config3.setValue(0.4f);
        config3.setMinValue(0.1f);
        config3.setMaxValue(0.9f);
        list.add(config3);

    }

    /**
     * Equal start and end values leave nothing to animate, so it returns before touching any
     * animator; unknown names also return.
     */
    @Override
    public void onStartAnimator(String name, float startValue, float endValue, float currentPlayTime, long duration) {
        if(startValue==endValue){
            return;
        }
        ValueAnimator animator;
        if("wave".equals(name)){
            if(countAnimator==null) {
                countAnimator = new ValueAnimator();
                // Each new animator is prepared with setLinearForSeek and given a listener that
                // pushes every animated value into setCount.
                androidx.fragment.app.AnimatorHelpers.setLinearForSeek(countAnimator);
                countAnimator.addUpdateListener(animation -> updateCount(GPUImageScanlinesFilter.this, animation));
            }
            animator=countAnimator;
        }else if("noise".equals(name)){
            if(noiseAmountAnimator==null){
                noiseAmountAnimator= new ValueAnimator();
                androidx.fragment.app.AnimatorHelpers.setLinearForSeek(noiseAmountAnimator);
                noiseAmountAnimator.addUpdateListener(animation -> updateNoiseAmount(GPUImageScanlinesFilter.this, animation));
            }
            animator=noiseAmountAnimator;
        }else if("lines".equals(name)){
            if(linesAmountAnimator==null){
                linesAmountAnimator= new ValueAnimator();
                androidx.fragment.app.AnimatorHelpers.setLinearForSeek(linesAmountAnimator);
                linesAmountAnimator.addUpdateListener(animation -> updateLinesAmount(GPUImageScanlinesFilter.this, animation));
            }
            animator=linesAmountAnimator;
        }else{
            return;
        }
            // Values and duration are set before seeking because ValueAnimator derives the seek
            // fraction from playTime over duration; the animator is positioned with
            // setCurrentPlayTime rather than started, and the listener applies the value at that
            // position.
            animator.setFloatValues(startValue,endValue);
            long playTime = (long)calculateCurrentPlayTime(currentPlayTime);
            // With FADE_ALL the animation spans endTime - startTime instead of the given
            // duration.
            animator.setDuration(fadeType==FADE_ALL?(endTime-startTime):duration);
            animator.setCurrentPlayTime(playTime);

    }


    /**
     * Stores the value, then writes the uniform; the other setters follow the same
     * store-then-write pattern.
     */
    public void setCount(final float c) {
        count = c;
        setFloat(countLocation, count);
    }
    @Override
    public void setHeight(float height) {
        this.height = height;
        setFloat(heightLocation, height);
    }

    public void setLinesAmount(final float c) {
        linesAmount = c;
        setFloat(linesAmountLocation, linesAmount);
    }
    public void setNoiseAmount(final float c) {
        noiseAmount = c;
        setFloat(noiseAmountLocation, noiseAmount);
    }
    /**
     * The shader sees time divided by 100: a time of 2500 arrives as 25.0 and reseeds rand.
     */
    @Override
    public void setTime(final float t) {
        time = t;
        setFloat(timeLocation, time/100.0f);
    }


}
