package com.lannovan.hipception.glsl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class OpenGlUtils {

    /**
     * The id that stands for "no texture": draws skip it, and loadTexture makes a new texture for
     * it.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Uploads the bitmap into usedTexId, or into a new texture when that is NO_TEXTURE, and
     * returns the id. With recycle true the bitmap is recycled once uploaded.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        int textureId = usedTexId;
        if (textureId == NO_TEXTURE) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        setTextureParameters();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        if (recycle) {
            bitmap.recycle();
        }
        return textureId;
    }

    /**
     * Uploads the bitmap into a texture made earlier with glGenTextures. The bitmap is kept.
     */
    public static void loadTextureToCreatedTextureId(Bitmap bitmap, int textureId) {
        loadTexture(bitmap, textureId, false);
    }

    /**
     * Linear filtering and edge clamping for the bound texture; GLES 2.0 needs the clamp for
     * sizes that are not powers of two.
     */
    static void setTextureParameters() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
