/*
 * Splits the color channels along a moving direction: the shader takes red from texCoord + offset,
 * blue from texCoord - offset, and green and alpha unshifted, where offset = amount * (cos angle,
 * sin angle). setTime derives both uniforms from a single value, cos(time / 200) + 1. That value
 * is used as the angle in radians and, divided by amountDivisor, as the amount. The "intensity"
 * config sets that divisor, so a larger setting gives a smaller shift.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

/**
 * 颜色属性偏移 Filter
 */

public class GPUImageMoshRGBShiftFilter extends BaseAdjustGPUImageFilter
		implements
			FilterTimeChangeListener {

	public static final String RGB_VERTEX_SHADER = "" +
			"attribute vec4 position;\n" +
			"attribute vec4 inputTextureCoordinate;\n" +
			" \n" +
			"uniform mat4 transformMatrix;\n" +
			"\n" +
			"varying vec2 textureCoordinate;\n" +
			" \n" +
			"void main()\n" +
			"{\n" +
			"    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
			"    textureCoordinate = inputTextureCoordinate.xy;" +
			"}";
	public static final String RGB_FRAGMENT_SHADER = "" +
			"precision highp float;\n" +
			"uniform sampler2D inputImageTexture;\n" +
			"varying  vec2 textureCoordinate;\n" +
			"uniform  float amount ;\n" +
			"uniform  float angle ;\n" +
			"void main() { \n" +
			"vec2 offset = amount * vec2( cos(angle), sin(angle)); \n" +
			"vec4 cr = texture2D(inputImageTexture, textureCoordinate + offset); \n" +
			"vec4 cga = texture2D(inputImageTexture, textureCoordinate); \n" +
			"vec4 cb = texture2D(inputImageTexture, textureCoordinate - offset); \n" +
			"gl_FragColor = vec4(cr.r, cga.g, cb.b, cga.a); \n" +
			"}\n";


	protected  int amountLocation;
	protected  int angleLocation;
	private float amount,angle;

	private float time;

	private boolean mIsInitialized = false;
	/**
	 * The largest shift is 2 / divisor: 0.1 at the minimum 20, about 0.053 at the default 38, and
	 * about 0.033 at the maximum 60.
	 */
	private float amountDivisor = 38f;
	private final float minAmountDivisor = 20f;
	private final float maxAmountDivisor = 60f;
	public GPUImageMoshRGBShiftFilter() {
		super(RGB_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
		
	}

	
	@Override
	public void onInit() {
		super.onInit();
		mIsInitialized = true;
		angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
		amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
		// Locations are valid only after super.onInit, so the cached time is re-applied to fill
		// both uniforms.
		setTime(time);
	}
	
	@Override
	public float getDefaultValue(String name) {
        // All names share the divisor's default and range, here and in the two range getters.
        if ("intensity".equals(name)) return 38f;

        return 38f;

    }

	@Override
	public float getMaxValue(String name) {
        if ("intensity".equals(name)) return maxAmountDivisor;

        return maxAmountDivisor;

    }

	@Override
	public float getMinValue(String name) {
        if ("intensity".equals(name)) return minAmountDivisor;

        return minAmountDivisor;

    }

    @Override
    public void onInitConfig(List<FilterConfig> configList) {
        FilterConfig config;

        config = new FilterConfig();
        config.setName("intensity");
        config.setValue(38f);
        config.setMinValue(minAmountDivisor);
        config.setMaxValue(maxAmountDivisor);
        configList.add(config);


      }


    @Override
    public void applyAdjust(List<FilterConfig> configList) {
        for (FilterConfig config:configList) {
            String name = config.getName();
            float value = config.getValue();

            if ("intensity".equals(name)) setAmountDivisor(value);

        }
    }

	public void setAmount(float amount) {
		this.amount = amount;
		setFloat(amountLocation, amount);
	}

	/**
	 * Only stored; the new divisor reaches the shader on the next setTime.
	 */
	public void setAmountDivisor(float amountDivisor) {
		this.amountDivisor = amountDivisor;


	}

	public void setAngle(float angle) {
		this.angle =angle;
		setFloat(angleLocation, angle);
	}

	public void setTime(float time) {
		this.time = time;
		// temp runs between 0 and 2 with a period of about 1257 time units (400 * pi). Time 0
		// gives temp 2, an angle of 2 rad and an amount of 2/38, about 0.053; near time 628 temp
		// reaches 0 and the channels line up.
		float temp = (float) (Math.cos(time/200)) + 1.0f;
		setAngle(temp);
		setAmount(temp/amountDivisor);
	}


}
