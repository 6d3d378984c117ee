/*
 * Blends each texel toward its grey luminance by a strength held in a shader uniform. The
 * constructor builds the program through the base class, looks up the strength uniform, then sets
 * full strength, so the filter greys fully until told otherwise.
 */
package com.lannovan.hipception.glsl;

import android.opengl.GLES20;

public class GLSLProgramGrayscale extends GLSLProgramBase {

    /**
     * Each texel moves toward its luminance by strength: 0 leaves the image as it is, 1 gives
     * full grey.
     */
    public static final String GRAYSCALE_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float strength;\n" +
            "\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float luminance = dot(textureColor.rgb, W);\n" +
            "    gl_FragColor = vec4(mix(textureColor.rgb, vec3(luminance), strength), textureColor.a);\n" +
            "}";

    private final int mStrengthLocation;
    private float mStrength;

    /**
     * Full effect until setStrength says otherwise.
     */
    public GLSLProgramGrayscale() {
        super(NO_FILTER_VERTEX_SHADER, GRAYSCALE_FRAGMENT_SHADER);
        // The lookup must follow super, which builds the program that getProgId names; a missing
        // uniform would give -1.
        mStrengthLocation = GLES20.glGetUniformLocation(getProgId(), "strength");
        setStrength(1.0f);
    }

    public void setStrength(float strength) {
        mStrength = strength;
        // Nothing clamps strength here, so mix extrapolates outside 0 to 1; 0.25 moves a texel a
        // quarter of the way to grey.
        setFloat(mStrengthLocation, mStrength);
    }
}
