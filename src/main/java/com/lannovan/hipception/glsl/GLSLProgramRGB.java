/*
 * Tints each texel toward a fixed colour. The fragment shader blends the texture's RGB with (red,
 * green, blue), weighted by the texel's alpha times strength, and scales the output alpha by the
 * alpha uniform. The constructor looks up the uniform locations once, after the base program is
 * built. Each setter then stores its value and pushes it to that uniform.
 */
package com.lannovan.hipception.glsl;

import android.opengl.GLES20;

public class GLSLProgramRGB extends GLSLProgramBase {

    private float mRed, mGreen, mBlue;
    private int mRedLocation, mGreenLocation, mBlueLocation;

    private int mStrengthLocation;
    private float mStrength;

    /**
     * With strength 0.5 and an opaque texel, the result lies halfway between the texel colour and
     * the tint; a fully transparent texel keeps its own RGB whatever the strength.
     */
    public static final String RGB_FRAGMENT_SHADER = "" +
            "precision lowp float; \n" +
            "  varying mediump vec2 textureCoordinate;\n" +
            "  \n" +
            "  uniform sampler2D inputImageTexture;\n" +
            "  uniform mediump float red;\n" +
            "  uniform mediump float green;\n" +
            "  uniform mediump float blue;\n" +
            "  uniform lowp float alpha;\n" +
            "  uniform lowp float strength;\n" +
            "  \n" +
            "  void main()\n" +
            "  {\n" +
            "      mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "      \n" +
            "      gl_FragColor = vec4(mix(textureColor.rgb, vec3(red, green, blue), textureColor.a * strength), textureColor.a * alpha);\n" +
            "  }\n";

    public GLSLProgramRGB() {
        // Uses white as the default tint colour.
        this(1.0f, 1.0f, 1.0f);
    }

    public GLSLProgramRGB(float red, float green, float blue) {
        super(NO_FILTER_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
        mRed = red;
        mGreen = green;
        mBlue = blue;

        mRedLocation = GLES20.glGetUniformLocation(getProgId(), "red");
        mGreenLocation = GLES20.glGetUniformLocation(getProgId(), "green");
        mBlueLocation = GLES20.glGetUniformLocation(getProgId(), "blue");
        mStrengthLocation = GLES20.glGetUniformLocation(getProgId(), "strength");

        // The constructor pushes the three colour values and keeps the texel's alpha; strength
        // starts at 0 until setStrength is called.
        setRed(mRed);
        setGreen(mGreen);
        setBlue(mBlue);
        setFloat(GLES20.glGetUniformLocation(getProgId(), "alpha"), 1.0f);
    }

    public void setBlue(float blue) {
        mBlue = blue;
        setFloat(mBlueLocation, mBlue);
    }

    public void setGreen(float green) {
        mGreen = green;
        setFloat(mGreenLocation, mGreen);
    }

    public void setRed(float red) {
        mRed = red;
        setFloat(mRedLocation, mRed);
    }

    /**
     * Strength 0 leaves colours unchanged, and 1 replaces the RGB of opaque texels with the tint.
     */
    public void setStrength(float strength) {
        mStrength = strength;
        setFloat(mStrengthLocation, mStrength);
    }
}
