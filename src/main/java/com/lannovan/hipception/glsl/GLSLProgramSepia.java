/*
 * Tints each texel toward a sepia tone by a strength held in a shader uniform. The constructor
 * builds the program through the base class, finds the strength uniform's location, then sets full
 * strength.
 */
package com.lannovan.hipception.glsl;

import android.opengl.GLES20;

public class GLSLProgramSepia extends GLSLProgramBase {

    /**
     * Each texel moves toward its sepia tone by strength: 0 leaves the image as it is, 1 gives
     * full sepia.
     */
    public static final String SEPIA_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float strength;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sepia = vec3(\n" +
            "            dot(textureColor.rgb, vec3(0.3588, 0.7044, 0.1368)),\n" +
            "            dot(textureColor.rgb, vec3(0.2990, 0.5870, 0.1140)),\n" +
            "            dot(textureColor.rgb, vec3(0.2392, 0.4696, 0.0912)));\n" +
            "    gl_FragColor = vec4(mix(textureColor.rgb, sepia, strength), textureColor.a);\n" +
            "}";

    private final int mStrengthLocation;
    private float mStrength;

    /**
     * Full effect until setStrength says otherwise.
     */
    public GLSLProgramSepia() {
        super(NO_FILTER_VERTEX_SHADER, SEPIA_FRAGMENT_SHADER);
        // Found after super has built the program; the value is -1 if the shader has no strength
        // uniform.
        mStrengthLocation = GLES20.glGetUniformLocation(getProgId(), "strength");
        setStrength(1.0f);
    }

    public void setStrength(float strength) {
        mStrength = strength;
        // Worked case: white (1, 1, 1) gives sepia (1.2, 1.0, 0.8), since each weight row sums to
        // that, and the red above 1 is clamped when written to an 8-bit color buffer.
        setFloat(mStrengthLocation, mStrength);
    }
}
