/*
 * Fragment-shader filter that turns each pixel into a weighted grey, brightens it and raises its
 * contrast, then blends that grey with the original colour by a uniform percentage. The
 * constructor builds the program, looks up the uniform and pushes the starting mix, and setMix can
 * change it later.
 */
package com.lannovan.hipception.glsl.filter;

import android.opengl.GLES20;

import com.lannovan.hipception.glsl.GLSLProgramBase;

public class GLSLProgramFilterWillow extends GLSLProgramBase {

	private float mMix;
	private int mMixLocation;
	
	/**
	 * With saturation 1.0 the helper returns its contrast step. For example, a luminance of 0.3
	 * becomes 0.75 after brightness 2.5, then 0.5 + 0.25 × 1.1 = 0.775 after contrast 1.1.
	 */
	public static final String FILTER_FRAGMENT_SHADER =
			"precision lowp float; \n" +
			"uniform mediump sampler2D inputImageTexture; \n" +
			"varying mediump vec2 textureCoordinate; \n" +
			"uniform lowp float mixturePercent;\n" +
			"const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
			"\n" +
			"vec3 BrightnessContrastSaturation(vec3 color, float brt, float con, float sat)\n" +
			"{\n" +
			"    vec3 black = vec3(0., 0., 0.);\n" +
			"    vec3 middle = vec3(0.5, 0.5, 0.5);\n" +
			"    \n" +
			"    vec3 brtColor = mix(black, color, brt);\n" +
			"    vec3 conColor = mix(middle, brtColor, con);\n" +
			"    vec3 satColor = mix(color, conColor, sat);\n" +
			"    return satColor;\n" +
			"}\n" +
			"\n" +
			"void main() \n" +
			"{ \n" +
			"     const vec3 W = vec3(0.2125, 0.1754, 0.0721);\n" +
			"\n" +
			"     vec3 irgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
			"\n" +
			"     float luminance = dot(irgb, W);\n" +
			"     vec3 gray = vec3(luminance, luminance, luminance);\n" +
			"     vec3 result = BrightnessContrastSaturation(gray, 2.5, 1.1, 1.0);\n" +
			"     \n" + 
			"     gl_FragColor = vec4(mix(irgb, result, mixturePercent), 1.);\n" +
			"}";
	
	public GLSLProgramFilterWillow() {
		this(1.0f);
	}
	
	public GLSLProgramFilterWillow(float mix) {
		super(NO_FILTER_VERTEX_SHADER, FILTER_FRAGMENT_SHADER);

		mMix = mix;

		// The location can only be read after the superclass constructor has built the program,
		// and it must be set before setMix uses it.
		mMixLocation = GLES20.glGetUniformLocation(getProgId(), "mixturePercent");

		setMix(mMix);

		initiate();
	}
	
	@Override
	public void deinitiate() {
		super.deinitiate();
	}
	
	@Override
	public void initiate() {
		super.initiate();
	}
	
	/**
	 * A mixturePercent of 0 shows the original pixel and 1 shows the full grey result.
	 */
	public void setMix(float mix) {
		mMix = mix;
		setFloat(mMixLocation, mMix);
	}
}
