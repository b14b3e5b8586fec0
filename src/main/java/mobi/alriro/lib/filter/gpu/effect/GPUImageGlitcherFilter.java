/*
 * Distorts each frame with a time-stepped glitch: the fragment shader shifts a few pseudo-random
 * horizontal bands sideways, then replaces one color channel with a sample taken at a small random
 * offset. Two tunables drive it, "intensity" (the amount uniform) and "speed", each cached in a
 * field and pushed to its uniform by a setter, while setTime feeds the clock. onInit locates the
 * uniforms and re-sends the cached values. Values arrive from the config list through applyAdjust,
 * or from per-name ValueAnimators that onStartAnimator seeks to a point.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

/**
 * 闪烁切换 Filter
 */

public class GPUImageGlitcherFilter extends BaseAdjustGPUImageFilter
		implements
			FilterTimeChangeListener {

	public static final String GLITCHER_VERTEX_SHADER = "" +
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
	 * Time is quantized as sTime = floor(time * speed * 144), so the pattern changes only when
	 * sTime steps; speed 0.62 and time 1.0 give floor(89.28) = 89. The band loop runs while i <=
	 * 10 * amount, so amount 0.1 gives bands i=0 and i=1 and amount 0.3 gives four. Each band is
	 * up to 0.25 tall and shifted by up to amount/2, with the coordinate wrapped by fract, and a
	 * band whose top wraps past 1.0 matches no row. Finally red, green or blue, each about one
	 * time in three, is resampled at an offset of up to amount/6.
	 */
	public static final String GLITCHER_FRAGMENT_SHADER = "" +
			"precision highp float;\n" +
			"uniform sampler2D inputImageTexture;" +
			"varying vec2 vUv;" +
			"uniform float time;" +
			"uniform float amount;" +
			"uniform float speed;" +
			"float random1d(float n){return fract(sin(n) * 43758.5453);}\n" +
			"float random2d(vec2 n) { " +
			"return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);" +
			"}" +
			"\n" +
			"float randomRange (in vec2 seed, in float min, in float max) {" +
			"return min + random2d(seed) * (max - min);" +
			"}" +
			"\n" +
			"float insideRange(float v, float bottom, float top) {" +
			"return step(bottom, v) - step(top, v);" +
			"}" +
			"\n" +
			"float rand(vec2 co){" +
			"return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);" +
			"}" +
			"\n" +
			"void main() {" +
			"vec2 uv = vUv;" +
			"float sTime = floor(time * speed * 6.0 * 24.0);" +
			"vec3 inCol = texture2D(inputImageTexture, uv).rgb;" +
			"vec3 outCol = inCol;" +
			"float maxOffset = amount/2.0;" +
			"vec2 uvOff;" +
			"for (float i = 0.0; i < 10.0; i += 1.0) {" +
			"if (i > 10.0 * amount) break;" +
			"float sliceY = random2d(vec2(sTime + amount, 2345.0 + float(i)));" +
			"float sliceH = random2d(vec2(sTime + amount, 9035.0 + float(i))) * 0.25;" +
			"float hOffset = randomRange(vec2(sTime + amount, 9625.0 + float(i)), -maxOffset, maxOffset);" +
			"uvOff = uv;" +
			"uvOff.x += hOffset;" +
			"vec2 uvOff = fract(uvOff);" +
			"if (insideRange(uv.y, sliceY, fract(sliceY+sliceH)) == 1.0 ){" +
			"outCol = texture2D(inputImageTexture, uvOff).rgb;" +
			"}" +
			"}" +
			"float maxColOffset = amount/6.0;" +
			"vec2 colOffset = vec2(randomRange(vec2(sTime + amount, 3545.0),-maxColOffset,maxColOffset)," +
			" randomRange(vec2(sTime , 7205.0),-maxColOffset,maxColOffset));" +
			"uvOff = fract(uv + colOffset);" +
			"float rnd = random2d(vec2(sTime + amount, 9545.0));" +
			"if (rnd < 0.33){" +
			"outCol.r = texture2D(inputImageTexture, uvOff).r;" +
			"}" +
			"else if (rnd < 0.66){" +
			"outCol.g = texture2D(inputImageTexture, uvOff).g;" +
			"} else{" +
			"outCol.b = texture2D(inputImageTexture, uvOff).b;" +
			"}" +
			"gl_FragColor = vec4(outCol,1.0);" +
			"}";

	/**
	 * Cached uniform values, kept so onInit can send them once the program exists.
	 */
	private float amount = 0.1f;
	private float speed = 0.62f;


	/**
	 * Uniform handles filled in by onInit; before that they hold 0.
	 */
	private int timeLocation;
	private int amountLocation;
	private int speedLocation;
	/**
	 * Ranges reported through getMinValue, getMaxValue and onInitConfig; the setters themselves do
	 * not clamp.
	 */
	private final float maxAmount = 0.3f;
	private final float minAmount = 0f;

	private final float maxSpeed = 1f;
	private final float minSpeed = 0.1f;

	/**
	 * Created on the first onStartAnimator call for their name and reused afterwards, so each gets
	 * exactly one update listener.
	 */
	private ValueAnimator speedAnimator;
	private ValueAnimator amountAnimator;

	private boolean mIsInitialized = false;
	private float time;



	public GPUImageGlitcherFilter() {
		super(GLITCHER_VERTEX_SHADER, GLITCHER_FRAGMENT_SHADER);
	}



	public static void updateAmountFromAnimator(GPUImageGlitcherFilter glitcherFilter, ValueAnimator animation) {
		glitcherFilter.setAmountFromAnimator(animation);
	}

	public static void updateSpeedFromAnimator(GPUImageGlitcherFilter glitcherFilter, ValueAnimator animation) {
		glitcherFilter.setSpeedFromAnimator(animation);
	}

	/**
	 * The cast relies on the animator holding float values, which setFloatValues in
	 * onStartAnimator provides.
	 */
	private void setSpeedFromAnimator(ValueAnimator animation) {
		float value = (Float) animation.getAnimatedValue();
		setSpeed(value);
	}

	private void setAmountFromAnimator(ValueAnimator animation) {
		float value = (Float) animation.getAnimatedValue();
		setAmount(value);
	}




	@Override
	public void onStartAnimator(String name, float startProcess, float endProcess, float percent, long duration) {
		// Equal endpoints leave nothing to animate, so no animator is created or moved.
		if (startProcess == endProcess) {
			return;
		}
		ValueAnimator va = null;
		if ("speed".equals(name)) {
			if (speedAnimator == null) {
				speedAnimator = new ValueAnimator();
				androidx.fragment.app.AnimatorHelpers.setLinearForSeek(speedAnimator);
				speedAnimator.addUpdateListener(animation -> updateSpeedFromAnimator(this, animation));
			}
			va = speedAnimator;
		} else if ("intensity".equals(name)) {
			if (amountAnimator == null) {
				amountAnimator = new ValueAnimator();
				androidx.fragment.app.AnimatorHelpers.setLinearForSeek(amountAnimator);
				amountAnimator.addUpdateListener(animation -> updateAmountFromAnimator(this, animation));
			}
			va = amountAnimator;
		} else {
			return;
		}

		// The animator is seeked, not started: setCurrentPlayTime evaluates the value at that
		// position and fires the update listener, which writes it into the uniform.
		va.setFloatValues(startProcess, endProcess);
		float currentPlayTime = calculateCurrentPlayTime(percent);
		long duration2 = duration;
		// With FADE_ALL, the span endTime - startTime replaces the passed duration.
		if (fadeType == FADE_ALL) {
			duration2 = endTime - startTime;
		}
		va.setDuration(duration2);
		va.setCurrentPlayTime((long)currentPlayTime);
	}


	@Override
	public void onInit() {
		super.onInit();
		// Lookups need the program that super.onInit builds.
		timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");

		amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
		speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");

		// Re-send the cached values so anything set before initialization reaches the new
		// uniforms.
		mIsInitialized = true;
		setTime(time);
		setAmount(amount);
		setSpeed(speed);
	}


	@Override
	public float getDefaultValue(String name) {
		// Names other than intensity and speed fall back to the intensity values, here and in the
		// two range getters.
		if ("intensity".equals(name)) return 0.1f;
		if ("speed".equals(name)) return 0.62f;


		return 0.1f;

	}

	@Override
	public float getMaxValue(String name) {
		if ("intensity".equals(name)) return maxAmount;
		if ("speed".equals(name)) return maxSpeed;


		return maxAmount;

	}

	@Override
	public float getMinValue(String name) {
		if ("intensity".equals(name)) return minAmount;
		if ("speed".equals(name)) return minSpeed;


		return minAmount;

	}

	@Override
	public void handleAnimation(String name, int fadeType, float time, float value) {
		super.handleAnimation(name, fadeType, time, value);
	}


	public void setAmount(float amount) {
		this.amount = amount;
		setFloat(amountLocation, amount);
	}

	public void setSpeed(float speed) {
		this.speed =speed;
		setFloat(speedLocation, speed);
	}



	/**
	 * Stores the raw time but uploads time/1000, so 2500 becomes 2.5 in the shader.
	 */
	public void setTime(float time) {
		this.time = time;
		setFloat(timeLocation, time/1000);
	}

	@Override
	public void onInitConfig(List<FilterConfig> configList) {
		// Registers intensity at 0.1 in [0, 0.3] and speed at 0.62 in [0.1, 1].
		FilterConfig config;

		config = new FilterConfig();
		config.setName("intensity");
		config.setValue(0.1f);
		config.setMinValue(minAmount);
		config.setMaxValue(maxAmount);
		configList.add(config);

		config = new FilterConfig();
		config.setName("speed");
		config.setValue(0.62f);
		config.setMinValue(minSpeed);
		config.setMaxValue(maxSpeed);
	 	configList.add(config);


	}

	@Override
	public void calculateAdjust(List<FilterConfig> configList) {
		// Speed is derived as intensity * 2, so intensity 0.15 gives speed 0.3, and both are
		// written back. Speed uses the intensity seen so far in the list, so a speed entry placed
		// before the intensity entry, or a list with no intensity entry, gets 0.
		float intensityValue = 0;
		float velocityValue = 0;
		for (FilterConfig config:configList) {
			if ("intensity".equals(config.getName())) intensityValue = config.getValue();
			if ("speed".equals(config.getName())) velocityValue = intensityValue*2;

		}

		for (FilterConfig config:configList) {

			if ("intensity".equals(config.getName())) config.setValue(intensityValue);
			if ("speed".equals(config.getName())) config.setValue(velocityValue);
		}
	}




	@Override
	public void applyAdjust(List<FilterConfig> configList) {
		// Each entry updates its uniform, then goes to handleAnimation with the current fade type
		// and the last raw time; other names skip the setters but still reach handleAnimation.
		for (FilterConfig config:configList) {
			String name = config.getName();
			float value = config.getValue();

			if ("intensity".equals(name)) setAmount(value);
			if ("speed".equals(name)) setSpeed(value);

			handleAnimation(name,fadeType,time,value);

		}
	}




}
