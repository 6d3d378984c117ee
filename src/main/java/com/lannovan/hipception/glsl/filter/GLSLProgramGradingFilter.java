package com.lannovan.hipception.glsl.filter;

import android.opengl.GLES20;

import com.lannovan.hipception.glsl.GLSLProgramBase;

/**
 * A colour-grading photo filter in GLSLProgramFilterWillow's shape: each subclass gives the lines
 * that turn irgb into result, and the result is blended with the original image by
 * mixturePercent, the full effect here.
 */
public class GLSLProgramGradingFilter extends GLSLProgramBase {

    /**
     * BrightnessContrastSaturation scales the colour by brt, moves it away from mid-grey by con
     * and away from its luminance by sat; 1.0 leaves each step as it is.
     */
    private static final String FRAGMENT_SHADER_HEAD = "" +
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
            "    vec3 irgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n";

    private static final String FRAGMENT_SHADER_TAIL = "" +
            "    gl_FragColor = vec4(mix(irgb, result, mixturePercent), 1.0);\n" +
            "}";

    public GLSLProgramGradingFilter(String grading) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER_HEAD + grading + FRAGMENT_SHADER_TAIL);
        setFloat(GLES20.glGetUniformLocation(getProgId(), "mixturePercent"), 1.0f);
    }
}
