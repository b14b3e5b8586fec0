/*
 * Shakes the whole image by sampling the input texture at a coordinate shifted by one
 * pseudo-random offset, derived from the time uniform. Each new time value therefore moves the
 * picture. The size of the shift comes from the single "intensity" parameter, which ranges from
 * 0.01 to 0.1 and defaults to 0.05. Values reach the amount uniform either through applyAdjust or
 * through a lazily created ValueAnimator that onStartAnimator seeks to a given play time.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageShakeFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {
    /*抖动*/
    public static final String SHAKE_VERTEX_SHADER = "" +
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
     * Both offset components come from random1d in [0,1), shifted to [-0.5,0.5) and scaled by
     * amount; with amount 0.05 the image moves by up to 2.5% of its width and height. Every
     * fragment uses the same offset, so the frame shifts as a whole rather than warping.
     */
    public static final String SHAKE_FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "uniform sampler2D inputImageTexture;" +
                    "uniform float time;" +
                    "uniform float amount;" +
                    "varying vec2 vUv;" +
                    "float random1d(float n){" +
                    "return fract(sin(n) * 43758.5453);" +
                    "}\n" +
                    "void main() {" +
                    "vec2 p = vUv;" +
                    "vec2 offset = (vec2(random1d(time),random1d(time + 999.99)) - 0.5) * amount;" +
                    "p += offset;" +
                    "gl_FragColor = texture2D(inputImageTexture, p);" +
                    "}";

    /**
     * Raw time; the uniform receives it divided by 100, and applyAdjust passes this stored value
     * to handleAnimation.
     */
    protected float time;
    protected int timeLocation;

    /**
     * Shake strength in texture-coordinate units, read by the fragment shader as amount.
     */
    private float amount=0.05f;
    private final float minAmount=0.01f;
    private final float maxAmount=0.1f;
    private int amountLocation;

    /**
     * Created on the first "intensity" animation and reused afterwards.
     */
    private ValueAnimator amountAnimator;

    public GPUImageShakeFilter() {
        super(SHAKE_VERTEX_SHADER, SHAKE_FRAGMENT_SHADER);
    }
    public static void updateAmount(GPUImageShakeFilter mFilter, ValueAnimator animation) {
        mFilter.setAmountFromAnimator(animation);
    }

    private void setAmountFromAnimator(ValueAnimator animation){
        setAmount((Float) animation.getAnimatedValue());
    }
    /**
     * Only "intensity" changes the uniform here, but every config goes on to handleAnimation with
     * the stored time.
     */
    @Override
    public void applyAdjust(List<FilterConfig> data) {
        for (FilterConfig filterConfig : data) {
            String name = filterConfig.getName();
            float value = filterConfig.getValue();
            if ("intensity".equals(name)) {
                setAmount(value);
            }
            handleAnimation(name,fadeType,time,value);
        }
    }

    /**
     * All three getters ignore the name and return the "intensity" default and bounds.
     */
    @Override
    public float getDefaultValue(String name) {
        return 0.05f;
    }

    @Override
    public float getMaxValue(String name) {
        return 0.1f;
    }

    @Override
    public float getMinValue(String name) {
        return 0.01f;
    }

    @Override
    public void handleAnimation(String name, int fadeType, float curTime, float value) {
        super.handleAnimation(name, fadeType, curTime, value);
    }

    /**
     * Locations are looked up once the program exists, then time and amount are written again so
     * values stored earlier reach it.
     */
    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        amountLocation= GLES20.glGetUniformLocation(getProgram(),"amount");

        setTime(time);
        setAmount(amount);

    }

    @Override
    public void onInitConfig(List<FilterConfig> list) {
        FilterConfig config1 = new FilterConfig();
        config1.setName("intensity");
        config1.setValue(0.05f);
        config1.setMinValue(0.01f);
        config1.setMaxValue(0.1f);
        list.add(config1);

    }

    /**
     * Returns early for equal endpoints or any name other than "intensity". Otherwise it sets the
     * value range and duration before seeking, since the seek position is taken as a fraction of
     * the duration.
     */
    @Override
    public void onStartAnimator(String name, float startValue, float endValue, float currentPlayTime, long duration) {
        if(startValue==endValue){
            return;
        }
        ValueAnimator animator;
        if("intensity".equals(name)){
            if(amountAnimator==null) {
                amountAnimator=new ValueAnimator();
                androidx.fragment.app.AnimatorHelpers.setLinearForSeek(amountAnimator);
                amountAnimator.addUpdateListener(animation -> updateAmount(GPUImageShakeFilter.this, animation));
            }
            animator=amountAnimator;
        }else{
            return;
        }
        animator.setFloatValues(startValue,endValue);
        long playTime = (long)calculateCurrentPlayTime(currentPlayTime);
        animator.setDuration(fadeType==FADE_ALL?(endTime-startTime):duration);
        animator.setCurrentPlayTime(playTime);
    }

    public void setAmount(final float c) {
        amount = c;
        setFloat(amountLocation, amount);
    }


    /**
     * A time of 2500 reaches the shader as 25.0; random1d then yields a different offset for each
     * distinct value.
     */
    @Override
    public void setTime(final float t) {
        time = t;
        setFloat(timeLocation, time/100.0f);
    }

}
