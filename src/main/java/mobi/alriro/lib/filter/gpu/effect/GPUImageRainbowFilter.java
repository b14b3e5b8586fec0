/*
 * Overlays a moving rainbow on the image. The fragment shader shifts each sample by the pixel's
 * own red and green scaled by offset, builds a cosine palette color from the shifted position
 * weighted by the two direction multipliers plus time, and mixes it with the original color by
 * amount. Each of the four parameters (intensity, offset, shiftx, shifty in the configs) has a
 * field, a uniform location found in onInit, a setter that writes the uniform, and a ValueAnimator
 * made on first use. onStartAnimator seeks these animators, and their listeners feed each animated
 * value back through the same setters.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

import androidx.fragment.app.AnimatorSetup;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageRainbowFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {
    private boolean mIsInitialized = false;
    protected int timeLocation;
    /**
     * Holds setTime's input divided by 1000; applyAdjust passes this scaled value on to
     * handleAnimation.
     */
    protected float time;

    /**
     * These defaults and bounds match onInitConfig and the getters: intensity and offset lie in
     * 0..0.5, and the direction multipliers in -1..1.
     */
    private float amount = 0.5f;
    private final float minAmount = 0.0f;
    private final float maxAmount = 0.5f;
    private int amountLocation;
    private float offset = 0.5f;
    private final float minOffset = 0.0f;
    private final float maxOffset = 0.5f;
    private int offsetLocation;
    private float directionX = 1.0f;
    private float maxDirectionX = 1f;
    private float minDirectionX = -1f;
    private int directionXLocation;
    private float directionY = 1.0f;
    private float maxDirectionY = 1f;
    private float minDirectionY = -1f;
    private int directionYLocation;

    /**
     * Applies transformMatrix to the vertex and passes the texture coordinate to the fragment
     * shader as vUv.
     */
    public static final String BAD_VERTEX_SHADER = "" +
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
     * off is the pixel's red and green minus 0.5, so p moves by -0.5..0.5 times offset; at offset
     * 0.5, a pixel with red 1.0 shifts 0.25 in x. rainbow2 repeats every 1.0 of its argument and
     * gives about (1, 0.26, 0.26) at 0. The time term works out to time*2*0.5, so one unit of
     * uniform time (1000 of setTime input) cycles the palette once at a fixed position. amount 0.5
     * gives an even mix.
     */
    public static final String BAD_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;" +
            "uniform float time;" +
            "uniform float amount;" +
            "uniform float offset;" +
            "uniform float directionXmpr;" +
            "uniform float directionYmpr;" +
            "varying vec2 vUv;" +
            "vec3 rainbow2( in float t ){" +
            "vec3 d = vec3(0.0,0.33,0.67);" +
            "return 0.5 + 0.5*cos( 6.28318*(t+d) );" +
            "}" +
            "void main() {" +
            "vec2 p = vUv;" +
            "vec3 origCol = texture2D( inputImageTexture, p ).rgb;" +
            "vec2 off = texture2D( inputImageTexture, p ).rg - 0.5;" +
            "p += off * offset;" +
            "vec3 rb = rainbow2( (p.x*directionXmpr + p.y*directionYmpr + time * 2.0) * 0.5);" +
            "vec3 col = mix(origCol,rb,amount);" +
            "gl_FragColor = vec4(col, 1.0);" +
            "}";

    public GPUImageRainbowFilter() {
        super(BAD_VERTEX_SHADER, BAD_FRAGMENT_SHADER);
    }

    /**
     * For a name not listed, the getters return default 0.5, maximum 0.5 and minimum 0.0.
     */
    @Override
    public float getDefaultValue(String name) {
        if ("intensity".equals(name)) {
            return 0.5f;
        }
        if ("offset".equals(name)) {
            return 0.5f;
        }
        if ("shiftx".equals(name)) {
            return 1f;
        }
        if ("shifty".equals(name)) {
            return 1f;
        }
        return 0.5f;
    }

    @Override
    public float getMaxValue(String name) {
        if ("intensity".equals(name)) {
            return maxAmount;
        }
        if ("offset".equals(name)) {
            return maxOffset;
        }
        if ("shiftx".equals(name)) {
            return maxDirectionX;
        }
        if ("shifty".equals(name)) {
            return maxDirectionY;
        }
        return 0.5f;
    }

    @Override
    public float getMinValue(String name) {
        if ("intensity".equals(name)) {
            return minAmount;
        }
        if ("offset".equals(name)) {
            return minOffset;
        }
        if ("shiftx".equals(name)) {
            return minDirectionX;
        }
        if ("shifty".equals(name)) {
            return minDirectionY;
        }
        return 0.0f;
    }

    @Override
    public void handleAnimation(String name, int type, float timePassed, float currentValue) {
        super.handleAnimation(name, type, timePassed, currentValue);
    }

    /**
     * Pushes each stored field to its uniform once the base filter is ready, so values set through
     * the setters earlier also reach the program.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setAmount(amount);
        setOffset(offset);
        setDirectionX(directionX);
        setDirectionY(directionY);
    }

    /**
     * The lookups need the program that super.onInit builds, and every setter writes through these
     * locations.
     */
    @Override
    public void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        directionXLocation = GLES20.glGetUniformLocation(getProgram(), "directionXmpr");
        directionYLocation = GLES20.glGetUniformLocation(getProgram(), "directionYmpr");
        mIsInitialized = true;
    }

    /**
     * Each setter stores the value and writes its uniform without clamping, so out-of-range values
     * reach the shader as given.
     */
    public void setAmount(float amount) {
        this.amount = amount;
        setFloat(amountLocation, amount);
    }

    public void setDirectionX(float directionX) {
        this.directionX = directionX;
        setFloat(directionXLocation, directionX);
    }

    public void setDirectionY(float directionY) {
        this.directionY = directionY;
        setFloat(directionYLocation, directionY);
    }

    public void setOffset(float offset) {
        this.offset = offset;
        setFloat(offsetLocation, offset);
    }

    /**
     * Scales the input by 1/1000 before sending it, so 2500 becomes a uniform time of 2.5.
     */
    @Override
    public void setTime(float time) {
        this.time = time / 1000f;
        setFloat(timeLocation, this.time);
    }

    /**
     * Builds four entries in the order intensity, offset, shiftx, shifty; applyAdjust, the getters
     * and onStartAnimator match on these names.
     */
    @Override
    public void onInitConfig(List<FilterConfig> list) {
        FilterConfig filterConfig = new FilterConfig();
        filterConfig.setName("intensity");
        filterConfig.setValue(0.5f);
        filterConfig.setMinValue(0.0f);
        filterConfig.setMaxValue(0.5f);
        list.add(filterConfig);


        FilterConfig filterConfig1 = new FilterConfig();
        filterConfig1.setName("offset");
        filterConfig1.setValue(0.5f);
        filterConfig1.setMinValue(0.0f);
        filterConfig1.setMaxValue(0.5f);
        list.add(filterConfig1);

        FilterConfig filterConfig2 = new FilterConfig();
        filterConfig2.setName("shiftx");
        filterConfig2.setValue(1.0f);
        filterConfig2.setMaxValue(1f);
        filterConfig2.setMinValue(-1f);
        list.add(filterConfig2);

        FilterConfig filterConfig3 = new FilterConfig();
        filterConfig3.setName("shifty");
        filterConfig3.setValue(1.0f);
        filterConfig3.setMaxValue(1f);
        filterConfig3.setMinValue(-1f);
        list.add(filterConfig3);
    }


    @Override
    public void applyAdjust(List<FilterConfig> list) {
        for (FilterConfig filterConfig : list) {
            String name = filterConfig.getName();
            float value = filterConfig.getValue();
            if ("intensity".equals(name)) {
                setAmount(value);
            }
            if ("offset".equals(name)) {
                setOffset(value);
            }
            if ("shiftx".equals(name)) {
                setDirectionX(value);
            }
            if ("shifty".equals(name)) {
                setDirectionY(value);
            }
            // Runs for every entry, including names none of the branches above handle, with the
            // scaled time from setTime and the entry's value.
            handleAnimation(name, fadeType, time, value);
        }
    }

    /**
     * The first pass collects amount, offset, directionX and directionY. Each direction value
     * becomes twice the amount read so far, so with amount 0.3 listed before directionX it becomes
     * 0.6, while a directionX listed before amount gets 0. The second pass writes the collected
     * values back to the entries with those names.
     */
    @Override
    public void calculateAdjust(List<FilterConfig> list) {
        float amount = 0f;
        float offset = 0f;
        float directionXmpr = 0f;
        float directionYmpr = 0f;
        for (FilterConfig filterConfig : list) {
            if ("amount".equals(filterConfig.getName()))
                amount = filterConfig.getValue();
            if ("offset".equals(filterConfig.getName()))
                offset = filterConfig.getValue();
            if ("directionX".equals(filterConfig.getName()))
                directionXmpr = amount * (2f);
            if ("directionY".equals(filterConfig.getName()))
                directionYmpr = amount * (2f);
        }
        for (FilterConfig filterConfig : list) {
            if ("amount".equals(filterConfig.getName()))
                filterConfig.setValue(amount);
            if ("offset".equals(filterConfig.getName()))
                filterConfig.setValue(offset);
            if ("directionX".equals(filterConfig.getName()))
                filterConfig.setValue(directionXmpr);
            if ("directionY".equals(filterConfig.getName()))
                filterConfig.setValue(directionYmpr);
        }
    }

    /**
     * Does nothing when start equals end or the name is not one of the four parameters. Otherwise
     * it reuses or creates that parameter's animator, then sets its range, duration and position.
     * Seeking with setCurrentPlayTime makes the animator compute the value at that point and call
     * its listener, which pushes the value through the setter.
     */
    @Override
    public void onStartAnimator(String name, float startValue, float endValue, float timePassed, long playTime) {
        if (startValue == endValue) return;
        ValueAnimator tempAnimator;
        if ("intensity".equals(name)) {
            if (intensityAnimator == null) {
                intensityAnimator = new ValueAnimator();
                AnimatorSetup.setUp(intensityAnimator);
                intensityAnimator.addUpdateListener(new RainbowAnimatorListener(this, RainbowAnimatorListener.AMOUNT));
            }
            tempAnimator = intensityAnimator;
        } else if ("offset".equals(name)) {
            if (offsetAnimator == null) {
                offsetAnimator = new ValueAnimator();
                AnimatorSetup.setUp(offsetAnimator);
                offsetAnimator.addUpdateListener(new RainbowAnimatorListener(this, RainbowAnimatorListener.OFFSET));
            }
            tempAnimator = offsetAnimator;
        } else if ("shiftx".equals(name)) {
            if (directionXAnimator == null) {
                directionXAnimator = new ValueAnimator();
                AnimatorSetup.setUp(directionXAnimator);
                directionXAnimator.addUpdateListener(new RainbowAnimatorListener(this, RainbowAnimatorListener.DIRECTION_X));
            }
            tempAnimator = directionXAnimator;
        } else if ("shifty".equals(name)) {
            if (directionYAnimator == null) {
                directionYAnimator = new ValueAnimator();
                AnimatorSetup.setUp(directionYAnimator);
                directionYAnimator.addUpdateListener(new RainbowAnimatorListener(this, RainbowAnimatorListener.DIRECTION_Y));
            }
            tempAnimator = directionYAnimator;
        } else {
            return;
        }
        tempAnimator.setFloatValues(startValue, endValue);
        // The position comes from calculateCurrentPlayTime and loses its fraction in the long cast
        // below.
        float currentPlayTime = calculateCurrentPlayTime(timePassed);
        // With FADE_ALL, the span endTime - startTime replaces the given playTime.
        if (fadeType == FADE_ALL)
            playTime = endTime - startTime;
        tempAnimator.setDuration(playTime);
        tempAnimator.setCurrentPlayTime((long) currentPlayTime);
    }

    /**
     * Each parameter gets one animator, created on first use in onStartAnimator and reused
     * afterwards, so later calls only change its range, duration and position.
     */
    private ValueAnimator intensityAnimator;
    private ValueAnimator offsetAnimator;
    private ValueAnimator directionXAnimator;
    private ValueAnimator directionYAnimator;

    /**
     * Routes animator updates to one setter chosen by actionType; the constants only select a
     * branch, and an unmatched code does nothing.
     */
    private static class RainbowAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        private static final int DIRECTION_Y = 0;
        private static final int OFFSET = 1;
        private static final int DIRECTION_X = 2;
        private static final int AMOUNT = 3;

        private GPUImageRainbowFilter filter;
        private int actionType;

        private RainbowAnimatorListener(GPUImageRainbowFilter filter, int actionType) {
            this.filter = filter;
            this.actionType = actionType;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            switch (actionType) {
                case DIRECTION_Y:
                    updateDirectionY(this.filter, animation);
                    break;
                case OFFSET:
                    updateOffset(this.filter, animation);
                    break;
                case DIRECTION_X:
                    updateDirectionX(this.filter, animation);
                    break;
                case AMOUNT:
                    updateAmount(this.filter, animation);
                    break;
            }
        }
    }

    /**
     * The static helpers and the private FromAnimator methods take the animated value and pass it
     * to the public setter, so animated and direct changes share one path.
     */
    public static void updateDirectionY(GPUImageRainbowFilter target, ValueAnimator animator) {
        target.setDirectionYFromAnimator(animator);
    }

    public static void updateAmount(GPUImageRainbowFilter target, ValueAnimator animator) {
        target.setAmountFromAnimator(animator);
    }

    public static void updateOffset(GPUImageRainbowFilter target, ValueAnimator animator) {
        target.setOffsetFromAnimator(animator);
    }

    public static void updateDirectionX(GPUImageRainbowFilter target, ValueAnimator animator) {
        target.setDirectionXFromAnimator(animator);
    }

    /**
     * The cast works because setFloatValues makes the animator produce Float values.
     */
    private void setAmountFromAnimator(ValueAnimator animator) {
        setAmount((float) animator.getAnimatedValue());
    }

    private void setOffsetFromAnimator(ValueAnimator animator) {
        setOffset((float) animator.getAnimatedValue());
    }

    private void setDirectionXFromAnimator(ValueAnimator animator) {
        setDirectionX((float) animator.getAnimatedValue());
    }

    private void setDirectionYFromAnimator(ValueAnimator animator) {
        setDirectionY((float) animator.getAnimatedValue());
    }
}
