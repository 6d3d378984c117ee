package com.lannovan.hipception.glsl;

/**
 * A 9-tap Gaussian blur in two passes, across then down. The step between taps is a fixed share
 * of the image (BLUR_STEP of its width or height), so the preview and the saved image blur alike
 * whatever their pixel size. Chaining the filter n times widens the blur by about the root of n.
 */
public class GLSLProgramGaussianBlur2 extends GLSLProgramTwoPassFilter {

    public static final float BLUR_STEP = 0.004f;

    public GLSLProgramGaussianBlur2() {
        super(NO_FILTER_VERTEX_SHADER, blurFragmentShader("vec2(" + BLUR_STEP + ", 0.0)"),
                NO_FILTER_VERTEX_SHADER, blurFragmentShader("vec2(0.0, " + BLUR_STEP + ")"));
    }

    private static String blurFragmentShader(String step) {
        return "" +
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "\n" +
                "const vec2 blurStep = " + step + ";\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.18;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - blurStep) * 0.15;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + blurStep) * 0.15;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - 2.0 * blurStep) * 0.12;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + 2.0 * blurStep) * 0.12;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - 3.0 * blurStep) * 0.09;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + 3.0 * blurStep) * 0.09;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate - 4.0 * blurStep) * 0.05;\n" +
                "    sum += texture2D(inputImageTexture, textureCoordinate + 4.0 * blurStep) * 0.05;\n" +
                "    gl_FragColor = sum;\n" +
                "}";
    }
}
