package com.lannovan.hipception.glsl;

/**
 * A program over two textures, built from a fragment shader that reads inputImageTexture at
 * textureCoordinate and inputImageTexture2 at textureCoordinate2.
 */
public class GLSLProgramTwoInputFilter extends GLSLProgramBase {

    public static final String VERTEX_SHADER = "" +
            "attribute mediump vec4 position;\n" +
            "attribute mediump vec4 inputTextureCoordinate;\n" +
            "attribute mediump vec4 inputTextureCoordinate2;\n" +
            "\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "varying mediump vec2 textureCoordinate2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    public GLSLProgramTwoInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }
}
