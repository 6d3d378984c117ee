/*
 * Draws a fixed frame image from assets and overlays one line of like and comment counts on it.
 * activate loads the frame image into the caller's texture, records its pixel size and then calls
 * reloadExtra, which rebuilds the count text texture and its quad from counts kept in shared
 * preferences. draw paints the frame and then the text, mapping the text quad into the frame's
 * screen area with crossBuffer into a reused target buffer. The static setters only store the
 * counts; the text on screen changes once reloadExtra runs again.
 */
package com.lannovan.hipception.frame;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.dataobject.MutableFloat;
import com.lannovan.hipception.fragment.dialog.frameedit.FacebookPhotoFrameEditDialogFragment;
import com.lannovan.hipception.glsl.GLSLProgramNormal;
import com.lannovan.hipception.glsl.OpenGlUtils;
import com.lannovan.hipception.glsl.TextureUtils;
import com.lannovan.hipception.glsl.VertexUtils;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FacebookPhotoFrame extends BaseFrame {

    public static final String filename = "frame_facebook_photo.png";

    /**
     * Holds the one overlay texture, the count text; NO_TEXTURE marks that none exists, which
     * deactivate and reloadExtra check before deleting it.
     */
    private int[] textureIds = new int[1];
    /**
     * Quad of the count text in the frame's own -1..1 space, written by reloadExtra.
     */
    private FloatBuffer mGLLikesCubeBuffer;
    /**
     * Scratch quad that crossBuffer overwrites on each draw with the text quad mapped into the
     * on-screen frame area.
     */
    private FloatBuffer mGLTargetCubeBuffer;

    public FacebookPhotoFrame(FrameData frameData) {
        super(frameData);
        init();
    }

    public FacebookPhotoFrame(FrameData frameData, int viewportWidth, int viewportHeight) {
        super(frameData, viewportWidth, viewportHeight);
        init();
    }

    /**
     * Both quads live in direct, native-order buffers of four bytes per float and start as
     * VertexUtils.CUBE, so they are valid before reloadExtra places the text.
     */
    private void init() {
        // Create origin buffer
        mGLLikesCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLLikesCubeBuffer.put(VertexUtils.CUBE).position(0);

        // Create target buffer
        mGLTargetCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTargetCubeBuffer.put(VertexUtils.CUBE).position(0);

        // Create and set texture ids
        TextureUtils.setNoTexture(textureIds);
    }

    @Override
    public void activate(int textureId, int width, int height) {
        super.activate(textureId, width, height);

        Bitmap baseBitmap = getFrameBitmap(width, height);
        // The size is stored before reloadExtra runs, because reloadExtra sizes the text quad from
        // the stored height divided by the stored width.
        setFrameBitmapWidth(baseBitmap.getWidth());
        setFrameBitmapHeight(baseBitmap.getHeight());
        OpenGlUtils.loadTextureToCreatedTextureId(baseBitmap, textureId);

        reloadExtra();
    }

    @Override
    public void deactivate() {
        super.deactivate();

        // Clear all frame group textures IF frame textures exists
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            // Only the overlay texture is deleted; the textureId passed to activate is left to the
            // caller.
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }
    }

    @Override
    public void draw(GLSLProgramNormal programNormal, int textureId, FloatBuffer cubeBuffer,
                     FloatBuffer textureCubeBuffer) {
        programNormal.switchTo();

        programNormal.draw(textureId, cubeBuffer, textureCubeBuffer);

        // Overlay likes and comments count

        crossBuffer(cubeBuffer, mGLLikesCubeBuffer, mGLTargetCubeBuffer);
        // The text reuses the frame's texture coordinates, so the whole text texture is stretched
        // over the mapped quad.
        programNormal.draw(textureIds[0], mGLTargetCubeBuffer, textureCubeBuffer);
    }

    @Override
    public DialogFragment getEditFragment() {
        return FacebookPhotoFrameEditDialogFragment.newInstance();
    }

    @Override
    public Bitmap getFrameBitmap(int width, int height) {
        return BitmapUtils.getInstance().loadBitmapFromAssets(filename, width, height);
    }

    @Override
    public void reloadExtra() {
        super.reloadExtra();

        // Deleting the previous text texture first keeps repeated reloads from leaving old
        // textures behind.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }

        final MutableFloat widthRatio = new MutableFloat(0);
        // genTextureWithText fills widthRatio, which is then read as the text's width-to-height
        // ratio when sizing its quad.
        textureIds[0] = TextureUtils.genTextureWithText(getLikeCommentCountText(),
                                                        Color.parseColor("#ff7e7e7e"), 64f, true, widthRatio);

        float height = 0.0936f / 2;
        // Keeps the text's aspect on the frame. With widthRatio 5 and a 1000 x 1200 frame bitmap,
        // width = 5 * 1200 / 1000 * 0.0468 = 0.2808.
        float width = widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * height;
        // x and y place the quad in the frame's -1..1 space, which crossBuffer later maps into the
        // on-screen frame area.
        float x = -0.935f;
        float y = -0.807f;
        VertexUtils.genVertexBuffer(x, y, width, height, mGLLikesCubeBuffer);
    }

    /** ============================
     * Comments and Likes count
     * ============================ **/

    private static final String KEY_LIKE_COUNT = "facebook_photo_like_count";
    private static final String KEY_COMMENT_COUNT = "facebook_photo_comment_count";

    public static void setLikeCount(int likeCount) {
        // apply writes asynchronously; the new count is drawn only after reloadExtra rebuilds the
        // texture.
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt(KEY_LIKE_COUNT, likeCount);
        editor.apply();
    }

    public static void setCommentCount(int commentCount) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt(KEY_COMMENT_COUNT, commentCount);
        editor.apply();
    }

    public static int getLikeCount() {
        // 24 likes and 7 comments are used when nothing is stored.
        return getSharedPreferences().getInt(KEY_LIKE_COUNT, 24);
    }

    public static int getCommentCount() {
        return getSharedPreferences().getInt(KEY_COMMENT_COUNT, 7);
    }

    public static String getLikeCommentCountText() {
        // A part is left out when its count is zero and is singular at one. With the defaults 24
        // and 7 the text is "24 Likes  7 Comments "; with 1 and 0 it is "1 Like   ", and with both
        // zero it is a single space.
        String s = "";

        int likeCount = getLikeCount();
        if (likeCount == 0) {
            s += "";
        } else if (likeCount == 1) {
            s += "1 Like  ";
        } else {
            s += likeCount + " Likes  ";
        }

        int commentCount = getCommentCount();
        if (commentCount == 0) {
            s += "";
        } else if (commentCount == 1) {
            s += "1 Comment";
        } else {
            s += commentCount + " Comments";
        }

        s += " ";

        return s;
    }

}
