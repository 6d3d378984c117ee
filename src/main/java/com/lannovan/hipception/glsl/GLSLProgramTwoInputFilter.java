package com.lannovan.hipception.glsl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A program over two textures: the one given to draw (inputImageTexture at textureCoordinate) and
 * a second one set with setSecondTextureId (inputImageTexture2 at textureCoordinate2, which covers
 * the whole second texture).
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

    private final int mAttribTextureCoordinate2;
    private final int mUniformTexture2;
    private final FloatBuffer mTexture2Buffer;
    private int mSecondTextureId = OpenGlUtils.NO_TEXTURE;

    public GLSLProgramTwoInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
        mAttribTextureCoordinate2 = GLES20.glGetAttribLocation(getProgId(), "inputTextureCoordinate2");
        mUniformTexture2 = GLES20.glGetUniformLocation(getProgId(), "inputImageTexture2");

        mTexture2Buffer = ByteBuffer.allocateDirect(TextureUtils.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTexture2Buffer.put(TextureUtils.TEXTURE_NO_ROTATION).position(0);
    }

    public void setSecondTextureId(int textureId) {
        mSecondTextureId = textureId;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glVertexAttribPointer(mAttribTextureCoordinate2, 2, GLES20.GL_FLOAT, false, 0, mTexture2Buffer);
        GLES20.glEnableVertexAttribArray(mAttribTextureCoordinate2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSecondTextureId);
        GLES20.glUniform1i(mUniformTexture2, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
