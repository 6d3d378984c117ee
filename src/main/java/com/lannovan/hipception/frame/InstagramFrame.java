/*
 * Renders an Instagram-style photo frame: the texture passed to draw plus five overlays, namely
 * username, like count text, timestamp, a heart icon and a profile picture. The three texts live
 * in SharedPreferences with defaults. The profile picture uses a temp-file-then-commit scheme and
 * falls back to a bundled asset. activate uploads the frame asset, records its size and calls
 * reloadExtra, which rebuilds every overlay texture and rectangle. draw sends each overlay
 * rectangle through crossBuffer into one shared scratch buffer before drawing it, and deactivate
 * frees the five textures.
 */
package com.lannovan.hipception.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.dataobject.MutableFloat;
import com.lannovan.hipception.fragment.dialog.frameedit.InstagramFrameEditDialogFragment;
import com.lannovan.hipception.glsl.GLSLProgramNormal;
import com.lannovan.hipception.glsl.OpenGlUtils;
import com.lannovan.hipception.glsl.TextureUtils;
import com.lannovan.hipception.glsl.VertexUtils;
import com.lannovan.sharedlib.manager.Contextor;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;

public class InstagramFrame extends BaseFrame {

    public static final String filename = "frame_instagram_photo.png";
    /**
     * Slots: 0 username, 1 like text, 2 timestamp, 3 heart, 4 profile picture. reloadExtra fills
     * all five together, so testing slot 0 alone stands for the whole set.
     */
    private int[] textureIds = new int[5];
    private FloatBuffer mGLUsernameCubeBuffer;
    private FloatBuffer mGLLikesCubeBuffer;
    private FloatBuffer mGLTimeCubeBuffer;
    private FloatBuffer mGLHeartCubeBuffer;
    private FloatBuffer mGLProfilePictureCubeBuffer;
    /**
     * Shared scratch buffer. Each overlay in draw refills it through crossBuffer right before its
     * own draw call, so its contents hold only for that call.
     */
    private FloatBuffer mGLTargetCubeBuffer;

    private static final String PROFILE_PICTURE_FILENAME = "instagram_profile_picture.jpg";
    private static final String PROFILE_PICTURE_TMP_FILENAME = "instagram_profile_picture_tmp.jpg";

    public static String getUsername() {
        // "Hipception" is returned until setUsername stores a value. The drawn name changes only
        // after reloadExtra regenerates the texture.
        return getSharedPreferences().getString("instagram_username", "Hipception");
    }

    public static void setUsername(String username) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString("instagram_username", username);
        editor.apply();
    }

    public static int getLikeCount() {
        // Defaults to 12. draw reads this on every frame to decide whether the like row shows,
        // while the like text changes only on reloadExtra.
        return getSharedPreferences().getInt("instagram_like_count", 12);
    }

    public static void setLikeCount(int value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt("instagram_like_count", value);
        editor.apply();
    }

    /**
     * 0 gives "0 like" and 1 gives "1 like". Any other value, including a negative such as -3,
     * gets the plural, for example "12 likes" or "-3 likes".
     */
    public static String getLikeCountText() {
        int likeCount = getLikeCount();
        if (likeCount == 0) {
            return "0 like";
        }
        if (likeCount == 1) {
            return "1 like";
        }
        return likeCount + " likes";
    }

    public static String getTimestamp() {
        // Free text that is never parsed as a time; it defaults to "now".
        return getSharedPreferences().getString("instagram_timestamp", "now");
    }

    public static void setTimestamp(String value) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString("instagram_timestamp", value);
        editor.apply();
    }

    /**
     * Checks the committed file only; a temp picture not yet committed does not count.
     */
    public static boolean isProfilePictureExisted() {
        File file = Contextor.getInstance().getContext().getFileStreamPath(PROFILE_PICTURE_FILENAME);
        return file.exists();
    }

    public static void deleteProfilePicture() {
        Contextor.getInstance().getContext().deleteFile(PROFILE_PICTURE_FILENAME);
    }

    public static Bitmap getDefaultProfilePictureBitmap() {
        return BitmapUtils.getInstance().loadBitmapFromAssets("profile_image_1.png");
    }

    /**
     * A missing file or a failed decode falls back to getDefaultProfilePictureBitmap instead of
     * returning null.
     */
    public static Bitmap getProfilePictureBitmap() {
        try {
            FileInputStream fis = Contextor.getInstance().getContext()
                    .openFileInput(PROFILE_PICTURE_FILENAME);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();

            if (bitmap != null)
                return bitmap;
        } catch (IOException ignored) {
        }

        return getDefaultProfilePictureBitmap();
    }

    /**
     * A null bitmap is ignored. The JPEG at quality 90 goes to the temp file only, and a write
     * failure is swallowed.
     */
    public static void setTmpProfilePictureBitmap(final Bitmap bitmap) {
        if (bitmap == null)
            return;

        try {
            FileOutputStream fos = Contextor.getInstance().getContext()
                    .openFileOutput(PROFILE_PICTURE_TMP_FILENAME, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies the temp picture onto the final file with FileChannel.transferTo. The temp file is
     * opened first, so a missing one throws the swallowed FileNotFoundException before
     * openFileOutput can truncate the final file, and the current picture survives. Other
     * IOExceptions propagate, and the temp file is kept.
     */
    public static void commitProfilePictureBitmapChange() throws IOException {
        FileChannel src = null;
        FileChannel dst = null;

        try {
            FileInputStream fis = Contextor.getInstance().getContext()
                    .openFileInput(PROFILE_PICTURE_TMP_FILENAME);
            FileOutputStream fos = Contextor.getInstance().getContext()
                    .openFileOutput(PROFILE_PICTURE_FILENAME, Context.MODE_PRIVATE);

            src = fis.getChannel();
            dst = fos.getChannel();

            src.transferTo(0, src.size(), dst);
        } catch (FileNotFoundException ignored) {
        } finally {
            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
        }
    }

    public InstagramFrame(FrameData frameData) {
        super(frameData);

        init();
    }

    public InstagramFrame(FrameData frameData, int viewportWidth, int viewportHeight) {
        super(frameData, viewportWidth, viewportHeight);

        init();
    }

    private void init() {
        // Six direct native-order buffers at 4 bytes per float, each seeded with VertexUtils.CUBE
        // and rewound. reloadExtra overwrites the five overlay rectangles, and the sixth is the
        // draw-time scratch target.
        mGLUsernameCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLUsernameCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLLikesCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLLikesCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLTimeCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTimeCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLHeartCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLHeartCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLProfilePictureCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLProfilePictureCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLTargetCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTargetCubeBuffer.put(VertexUtils.CUBE).position(0);

        // Starts every slot empty, so the first reloadExtra or deactivate deletes nothing.
        TextureUtils.setNoTexture(textureIds);
    }

    @Override
    public void activate(int frameTextureId, int displayWidth, int displayHeight) {
        super.activate(frameTextureId, displayWidth, displayHeight);

        // The decoded size is stored before reloadExtra so the text widths are scaled by this
        // frame's aspect ratio.
        Bitmap frameBitmap = getFrameBitmap(displayWidth, displayHeight);
        setFrameBitmapWidth(frameBitmap.getWidth());
        setFrameBitmapHeight(frameBitmap.getHeight());

        OpenGlUtils.loadTextureToCreatedTextureId(frameBitmap, frameTextureId);
        reloadExtra();
    }

    @Override
    public void deactivate() {
        super.deactivate();

        // Deletes all five ids when slot 0 is set, then resets them so a repeat call does nothing.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }
    }

    @Override
    public void reloadExtra() {
        super.reloadExtra();

        // Frees the old set before generating new textures, so each reload after a setter or a
        // commit replaces the overlays instead of adding to them.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }

        // The username and the like text share the first color, and only the timestamp uses the
        // second. All three texts use the same text size.
        int textColor = 0xFF125688;
        int timestampColor = 0xFFA5A7AA;
        float textSize = 64.0f;

        // genTextureWithText writes a value into widthRatio, and widthRatio is reused for each
        // text. Width = widthRatio.value * frameHeight / frameWidth * 0.0573 at a fixed height of
        // 0.0573. For example, widthRatio.value 4 on a 1080x1350 frame gives 4 * 1.25 * 0.0573 =
        // 0.2865. This needs a non-zero frame width, which activate sets before calling
        // reloadExtra.
        MutableFloat widthRatio = new MutableFloat(0.0f);

        textureIds[0] = TextureUtils.genTextureWithText(getUsername(),
                textColor, textSize, true, widthRatio);
        // The username and the timestamp share y 0.7226, so they sit on one row; the like text
        // sits on its own row at -0.787.
        VertexUtils.genVertexBuffer(-0.73f, 0.7226f,
                widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.0573f, 0.0573f,
                mGLUsernameCubeBuffer);

        textureIds[1] = TextureUtils.genTextureWithText(getLikeCountText(),
                textColor, textSize, true, widthRatio);
        VertexUtils.genVertexBuffer(-0.843f, -0.787f,
                widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.0573f, 0.0573f,
                mGLLikesCubeBuffer);

        textureIds[2] = TextureUtils.genTextureWithText(getTimestamp(), timestampColor, textSize, true, widthRatio);
        // x is 0.940 minus the text's own width, so x + width stays 0.940 as the text grows. With
        // the width 0.2865 from the example above, x = 0.940 - 0.2865 = 0.6535.
        VertexUtils.genVertexBuffer(0.940f - widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.0573f, 0.7226f,
                widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.0573f, 0.0573f,
                mGLTimeCubeBuffer);

        Bitmap bitmap = BitmapUtils.getInstance().loadBitmapFromAssets("instagram_heart.png");
        textureIds[3] = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
        // The heart and the profile picture get fixed rectangles, unlike the texts, whose widths
        // follow the measured text.
        VertexUtils.genVertexBuffer(-0.92777777f, -0.7810219f, 0.06481481f, 0.03930376f,
                mGLHeartCubeBuffer);

        bitmap = getProfilePictureBitmap();
        textureIds[4] = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
        VertexUtils.genVertexBuffer(-0.9388889f, 0.7001685f, 0.16666667f, 0.10106681f,
                mGLProfilePictureCubeBuffer);
    }

    @Override
    public void draw(GLSLProgramNormal drawer, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer) {
        drawer.switchTo();

        // The profile picture is drawn before the passed texture, so the frame is drawn over it,
        // and every other overlay comes after. All overlays reuse the incoming textureCubeBuffer.
        crossBuffer(cubeBuffer, mGLProfilePictureCubeBuffer, mGLTargetCubeBuffer);
        drawer.draw(textureIds[4], mGLTargetCubeBuffer, textureCubeBuffer);

        drawer.draw(textureId, cubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLUsernameCubeBuffer, mGLTargetCubeBuffer);
        drawer.draw(textureIds[0], mGLTargetCubeBuffer, textureCubeBuffer);

        crossBuffer(cubeBuffer, mGLTimeCubeBuffer, mGLTargetCubeBuffer);
        drawer.draw(textureIds[2], mGLTargetCubeBuffer, textureCubeBuffer);

        // The stored count is read on every draw. At zero or below, the like text and the heart
        // are both hidden, even while slot 1 still holds text from the last reload.
        if (getLikeCount() > 0) {
            crossBuffer(cubeBuffer, mGLLikesCubeBuffer, mGLTargetCubeBuffer);
            drawer.draw(textureIds[1], mGLTargetCubeBuffer, textureCubeBuffer);

            crossBuffer(cubeBuffer, mGLHeartCubeBuffer, mGLTargetCubeBuffer);
            drawer.draw(textureIds[3], mGLTargetCubeBuffer, textureCubeBuffer);
        }
    }

    @Override
    public Bitmap getFrameBitmap(int reqWidth, int reqHeight) {
        return BitmapUtils.getInstance().loadBitmapFromAssets(filename, reqWidth, reqHeight);
    }

    @Override
    public DialogFragment getEditFragment() {
        return InstagramFrameEditDialogFragment.newInstance();
    }


}
