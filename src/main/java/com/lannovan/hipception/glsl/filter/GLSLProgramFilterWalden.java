package com.lannovan.hipception.glsl.filter;

import android.opengl.GLES20;

import com.lannovan.hipception.glsl.GLSLProgramBase;

/**
 * Washed-out yellow: brighter, less contrast and saturation, blue pulled from the highlights and
 * the shadows lifted. The result is blended with the original image by mixturePercent.
 */
public class GLSLProgramFilterWalden extends GLSLProgramBase {

    private float mMix;
    private int mMixLocation;

    /**
     * BrightnessContrastSaturation scales the colour by brt, moves it away from mid-grey by con
     * and away from its luminance by sat; 1.0 leaves each step as it is. mixturePercent 0 gives
     * the original image and 1 the full effect.
     */
    public static final String FILTER_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform lowp float mixturePercent;\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "vec3 BrightnessContrastSaturation(vec3 color, float brt, float con, float sat)\n" +
            "{\n" +
            "    vec3 conColor = mix(vec3(0.5), color * brt, con);\n" +
            "    return mix(vec3(dot(conColor, W)), conColor, sat);\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec3 irgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    vec3 result = BrightnessContrastSaturation(irgb, 1.1, 0.9, 0.9);\n" +
            "    result = result * vec3(1.02, 1.0, 0.78) + vec3(0.06, 0.06, 0.1);\n" +
            "    gl_FragColor = vec4(mix(irgb, result, mixturePercent), 1.0);\n" +
            "}";

    public GLSLProgramFilterWalden() {
        // Full effect by default.
        this(1.0f);
    }

    public GLSLProgramFilterWalden(float mix) {
        super(NO_FILTER_VERTEX_SHADER, FILTER_FRAGMENT_SHADER);
        mMixLocation = GLES20.glGetUniformLocation(getProgId(), "mixturePercent");
        setMix(mix);
    }

    public void setMix(float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }
}
