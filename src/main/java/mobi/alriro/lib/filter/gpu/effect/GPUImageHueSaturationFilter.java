/*
 * Swings the image's hue back and forth over time. setTime turns the clock into hue = sin(time *
 * speedValue), which lies between -1 and 1, and re-sends the stored saturation. The fragment
 * shader rotates each color around the gray axis by hue * pi, then moves it toward or away from
 * its channel average by saturation. The only config entry, "speed", sets speedValue, which takes
 * effect on the next setTime.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

/**
 * 色相循环变化 Filter
 */

public class GPUImageHueSaturationFilter extends BaseAdjustGPUImageFilter
		implements
			FilterTimeChangeListener {

	public static final String HUE_SATURATION_SHADER = "" +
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
	 * At hue 0 the weights are (1, 0, 0) and colors are unchanged; at hue 1 they are (-1/3, 2/3,
	 * 2/3), a half-turn. For saturation above 0, the distance from the average is scaled by
	 * 1/(1.001 - saturation), so 0.5 about doubles it. At or below 0 the color blends toward the
	 * average, and -1 gives gray.
	 */
	public static final String HUE_SATURATION_FRAGMENT_SHADER = "" +
			"precision highp float;\n" +
			"uniform sampler2D inputImageTexture;\n" +
			// 色相 : 0.0 leaves the colors unchanged
			"uniform float hue ;\n" +
			// 饱和度 : 0.0 leaves the colors unchanged, -1.0 gives grayscale
			"uniform float saturation ;\n" +
			"varying vec2 vUv;\n" +
			"void main() {" +
			"            gl_FragColor = texture2D(inputImageTexture, vUv );\n" +
			"            float angle = hue * 3.14159265;\n" +
			"            float s = sin(angle), c = cos(angle);\n" +
			"            vec3 weights = (vec3(2.0 * c, -sqrt(3.0) * s - c, sqrt(3.0) * s - c) + 1.0) / 3.0;\n" +
			"            float len = length(gl_FragColor.rgb);\n" +
			"            gl_FragColor.rgb = vec3(" +
			"                   dot(gl_FragColor.rgb, weights.xyz)," +
			"                   dot(gl_FragColor.rgb, weights.zxy)," +
			"                   dot(gl_FragColor.rgb, weights.yzx)" +
			"             );\n" +
			"           float average = (gl_FragColor.r + gl_FragColor.g + gl_FragColor.b) / 3.0;\n" +
			"           if (saturation > 0.0) {" +
			"                   gl_FragColor.rgb += (average - gl_FragColor.rgb) * (1.0 - 1.0 / (1.001 - saturation));" +
			"           } else {" +
			"                   gl_FragColor.rgb += (average - gl_FragColor.rgb) * (-saturation);" +
			"           }" +
			"}";


	private int hueLocation;
	private int saturationLocation;
	private float time;
	/**
	 * With 0.002 a full hue cycle spans about 3142 time units (2 * pi / 0.002).
	 */
	private float speedValue = 0.002f;
	private final float minSpeedValue = 0.001f;
	private final float maxSpeedValue = 0.005f;

	private float hue = 0;
	/**
	 * The config never changes this, so it stays 0 (colors unchanged) unless setSaturationLocation
	 * is called directly.
	 */
	private float saturation = 0;

	public GPUImageHueSaturationFilter() {
		super(HUE_SATURATION_SHADER, HUE_SATURATION_FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();

		hueLocation = GLES20.glGetUniformLocation(getProgram(), "hue");
		saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");

		// Fills both uniforms now that their locations are known.
		setTime(time);

	}


	@Override
	public float getDefaultValue(String name) {
		// Every name yields the speed values, here and in the two range getters.
		if ("speed".equals(name)) return 0.002f;


		return 0.002f;

	}

	@Override
	public float getMaxValue(String name) {
		if ("speed".equals(name)) return maxSpeedValue;


		return maxSpeedValue;

	}

	@Override
	public float getMinValue(String name) {
		if ("speed".equals(name)) return minSpeedValue;


		return minSpeedValue;

	}

	/**
	 * -1 and 1 both map to a half-turn, so they look the same.
	 */
	public void setHueLocation(float c) {
		//色相，1.0 与 -1.0 效果相同
		hue = c ;
		setFloat(hueLocation, c);
	}

	public void setSaturationLocation(float c) {
		//饱和度	-1.0～1.0
		saturation = c ;
		setFloat(saturationLocation, c);
	}

	public void setSpeedValue(float speedValue) {
		this.speedValue = speedValue;
	}

	public void setTime(float time) {
		this.time = time;
		// speedValue 0.002 and time 785 give sin(1.57), about 1, the half-turn hue.
		float temp = (float) Math.sin(time*speedValue);
		setHueLocation(temp);
		setSaturationLocation(this.saturation);
	}

	@Override
	public void onInitConfig(List<FilterConfig> configList) {
		FilterConfig config;

		config = new FilterConfig();
		config.setName("speed");
		config.setValue(0.002f);
		config.setMinValue(minSpeedValue);
		config.setMaxValue(maxSpeedValue);
		configList.add(config);


	}



	@Override
	public void applyAdjust(List<FilterConfig> configList) {
		for (FilterConfig config:configList) {
			String name = config.getName();
			float value = config.getValue();

			if ("speed".equals(name)) setSpeedValue(value);

		}
	}

}
