/*
 * Draws a fixed timeline-style frame image from assets and overlays five elements on it: a like
 * and comment count line, a username, a timestamp, a privacy icon and a profile picture. activate
 * loads the frame image into the caller's texture, records its pixel size and calls reloadExtra,
 * which rebuilds all five textures and their quads from values kept in shared preferences and in
 * app-private files. draw paints the frame and then each overlay, mapping each quad into the
 * frame's screen area with crossBuffer into one reused target buffer. The static setters only
 * store values, and the profile picture goes through two steps: setTmpProfilePictureBitmap writes
 * a temporary file and commitProfilePictureBitmapChange copies it to the file that is shown. Every
 * stored change appears on screen after reloadExtra runs again.
 */
package com.lannovan.hipception.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.dataobject.MutableFloat;
import com.lannovan.hipception.fragment.dialog.frameedit.FacebookWallFrameEditDialogFragment;
import com.lannovan.hipception.glsl.GLSLProgramNormal;
import com.lannovan.hipception.glsl.OpenGlUtils;
import com.lannovan.hipception.glsl.TextureUtils;
import com.lannovan.hipception.glsl.VertexUtils;
import com.lannovan.sharedlib.manager.Contextor;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;

public class FacebookWallFrame extends BaseFrame {

    public static final String filename = "frame_facebook_timeline.png";

    /**
     * Slots hold, in order, count text, username, timestamp, privacy icon and profile picture.
     * reloadExtra fills all five together, so deactivate and reloadExtra test slot 0 alone to tell
     * whether they exist.
     */
    private int[] textureIds = new int[5];
    /**
     * Each overlay quad is in the frame's own -1..1 space and is written by reloadExtra.
     */
    private FloatBuffer mGLUsernameCubeBuffer;
    private FloatBuffer mGLTimestampCubeBuffer;
    private FloatBuffer mGLLikesCubeBuffer;
    private FloatBuffer mGLPrivacyCubeBuffer;
    private FloatBuffer mGLProfilePictureCubeBuffer;
    /**
     * Scratch quad shared by all five overlays; draw overwrites it with crossBuffer just before
     * each use, so each crossBuffer call and the draw after it must stay together.
     */
    private FloatBuffer mGLTargetCubeBuffer;

    public FacebookWallFrame(FrameData frameData) {
        super(frameData);
        init();
    }

    public FacebookWallFrame(FrameData frameData, int viewportWidth, int viewportHeight) {
        super(frameData, viewportWidth, viewportHeight);
        init();
    }

    /**
     * Every quad starts as VertexUtils.CUBE in a direct, native-order buffer of four bytes per
     * float until reloadExtra places it.
     */
    private void init() {
        // Create origin buffer
        mGLUsernameCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLUsernameCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLTimestampCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTimestampCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLLikesCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLLikesCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLPrivacyCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLPrivacyCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLProfilePictureCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLProfilePictureCubeBuffer.put(VertexUtils.CUBE).position(0);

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
        // The size is stored before reloadExtra, which sizes each text quad from the
        // height-to-width ratio of these values.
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
            // All five slots are deleted in one call; the frame texture passed to activate is not
            // touched here.
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }
    }

    @Override
    public void draw(GLSLProgramNormal programNormal, int textureId, FloatBuffer cubeBuffer,
                     FloatBuffer textureCubeBuffer) {
        // The frame image goes first and the overlays follow in the order username, timestamp,
        // counts, privacy icon, profile picture, each drawn with the frame's texture coordinates.
        programNormal.switchTo();

        programNormal.draw(textureId, cubeBuffer, textureCubeBuffer);

        // Overlay username

        crossBuffer(cubeBuffer, mGLUsernameCubeBuffer, mGLTargetCubeBuffer);
        programNormal.draw(textureIds[1], mGLTargetCubeBuffer, textureCubeBuffer);

        // Overlay timestamp

        crossBuffer(cubeBuffer, mGLTimestampCubeBuffer, mGLTargetCubeBuffer);
        programNormal.draw(textureIds[2], mGLTargetCubeBuffer, textureCubeBuffer);

        // Overlay likesCommentCount

        crossBuffer(cubeBuffer, mGLLikesCubeBuffer, mGLTargetCubeBuffer);
        programNormal.draw(textureIds[0], mGLTargetCubeBuffer, textureCubeBuffer);

        // Overlay privacyMode

        crossBuffer(cubeBuffer, mGLPrivacyCubeBuffer, mGLTargetCubeBuffer);
        programNormal.draw(textureIds[3], mGLTargetCubeBuffer, textureCubeBuffer);

        // Overlay profile picture

        crossBuffer(cubeBuffer, mGLProfilePictureCubeBuffer, mGLTargetCubeBuffer);
        programNormal.draw(textureIds[4], mGLTargetCubeBuffer, textureCubeBuffer);
    }

    @Override
    public DialogFragment getEditFragment() {
        return FacebookWallFrameEditDialogFragment.newInstance();
    }

    @Override
    public Bitmap getFrameBitmap(int width, int height) {
        return BitmapUtils.getInstance().loadBitmapFromAssets(filename, width, height);
    }

    @Override
    public void reloadExtra() {
        super.reloadExtra();

        // Old textures are deleted before new ones are made, so repeated reloads do not leave
        // textures behind.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }

        // One MutableFloat is reused: each genTextureWithText call overwrites its value before the
        // width line that follows reads it.
        final MutableFloat widthRatio = new MutableFloat(0);

        textureIds[0] = TextureUtils.genTextureWithText(getLikeCommentCountText(),
                                                        Color.parseColor("#ff9197a3"), 64f, true, widthRatio);
        float height = 0.048770223f;
        // With widthRatio 6 and a 1000 x 1200 frame bitmap, width = 6 * 1.2 * 0.048770223 ≈ 0.351.
        float width = widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * height;
        // x and y place the quad in the frame's -1..1 space, which crossBuffer later maps into the
        // on-screen frame area.
        float x = -0.935f;
        float y = -0.855f;
        VertexUtils.genVertexBuffer(x, y, width, height, mGLLikesCubeBuffer);

        // Black username text; it shares x = -0.68 with the timestamp below it, so both start at
        // the same left edge.
        textureIds[1] = TextureUtils.genTextureWithText(getUsername(), Color.BLACK, 64f, true, widthRatio);
        height = 0.056042977f;
        width = widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * height;
        x = -0.68f;
        y = 0.544f;
        VertexUtils.genVertexBuffer(x, y, width, height, mGLUsernameCubeBuffer);

        // The timestamp is followed by a bullet separator, and the text width computed next sets
        // where the privacy icon starts.
        textureIds[2] = TextureUtils.genTextureWithText(getTimestamp() + " \u2022 ",
                                                         Color.parseColor("#ff9197a3"), 64f, true, widthRatio);
        height = 0.04791461f;
        width = widthRatio.value * getFrameBitmapHeight() / getFrameBitmapWidth() * height;
        x = -0.68f;
        y = 0.495f;
        VertexUtils.genVertexBuffer(x, y, width, height, mGLTimestampCubeBuffer);

        // Privacy icon is placed right after the timestamp text
        x = -0.68f + width + 0.004f;
        y = 0.499f;
        // width is replaced only after x has used the timestamp's width; with a timestamp width of
        // 0.3, x = -0.68 + 0.3 + 0.004 = -0.376.
        width = 0.06481481f;
        height = 0.035955057f;
        // Mode 0 picks the public icon and any other value picks the friends icon; the icon's size
        // is fixed rather than taken from the bitmap.
        Bitmap bitmap = BitmapUtils.getInstance().loadBitmapFromAssets(
                getPrivacyMode() == 0? "facebook_privacy_public.png" : "facebook_privacy_friends.png");
        textureIds[3] = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
        VertexUtils.genVertexBuffer(x, y, width, height, mGLPrivacyCubeBuffer);

        width = 0.22222222f;
        height = 0.13483146f;
        x = -0.93333334f;
        y = 0.47528088f;
        // getProfilePictureBitmap falls back to the default asset, so a picture is drawn even when
        // none was committed.
        bitmap = getProfilePictureBitmap();
        textureIds[4] = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
        VertexUtils.genVertexBuffer(x, y, width, height, mGLProfilePictureCubeBuffer);
    }

    /** =======================
     * Comments and Likes count
     * ======================= **/

    public static void setLikeCount(int likeCount) {
        // apply stores asynchronously; the new count is drawn only after reloadExtra rebuilds the
        // textures.
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt("facebook_wall_like_count", likeCount);
        editor.apply();
    }

    public static void setCommentCount(int commentCount) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt("facebook_wall_comment_count", commentCount);
        editor.apply();
    }

    public static int getLikeCount() {
        // 12 likes and 3 comments are shown when nothing is stored, giving "12 Likes  3 Comments".
        return getSharedPreferences().getInt("facebook_wall_like_count", 12);
    }

    public static int getCommentCount() {
        return getSharedPreferences().getInt("facebook_wall_comment_count", 3);
    }

    public static String getLikeCommentCountText() {
        String s = "";

        int likeCount = getLikeCount();
        // A part is dropped at zero and singular at one, and a trailing space is always added, so
        // 0 likes and 5 comments gives "5 Comments ".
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

    /** =====================
     * Privacy mode (INT)
     * ===================== **/

    public static void setPrivacyMode(int privacyMode) {
        // reloadExtra shows the public icon for 0 and the friends icon for every other stored
        // value.
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putInt("facebook_wall_privacy_mode", privacyMode);
        editor.apply();
    }

    public static int getPrivacyMode() {
        // Defaults to 0, the public icon.
        return getSharedPreferences().getInt("facebook_wall_privacy_mode", 0);
    }

    /** =======================
     * Username and timestamp
     * ======================= **/

    public static void setUsername(String username) {
        // getUsername reads the same "facebook_wall_like_username" key, so both must keep it.
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString("facebook_wall_like_username", username);
        editor.apply();
    }

    public static void setTimestamp(String timestamp) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString("facebook_wall_timestamp", timestamp);
        editor.apply();
    }

    public static String getUsername() {
        // "Hipception" is shown when no username is stored.
        return getSharedPreferences().getString("facebook_wall_like_username", "Hipception");
    }

    public static String getTimestamp() {
        // "now" is shown when no timestamp is stored.
        return getSharedPreferences().getString("facebook_wall_timestamp", "now");
    }

    /** =========================
     * Profile Picture Bitmap
     * ========================= **/

    private static final String PROFILE_PICTURE_TMP_FILENAME = "facebook_wall_profile_picture_tmp.jpg";
    private static final String PROFILE_PICTURE_FILENAME = "facebook_wall_profile_picture.jpg";

    /**
     * Writes only the temporary file; the shown picture changes only after
     * commitProfilePictureBitmapChange. Null is ignored, and a failed write is silently dropped.
     */
    public static void setTmpProfilePictureBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        try {
            FileOutputStream fos = Contextor.getInstance().getContext()
                    .openFileOutput(PROFILE_PICTURE_TMP_FILENAME, Context.MODE_PRIVATE);
            // JPEG at quality 90; opening with MODE_PRIVATE overwrites any earlier temporary file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Copies the temporary picture over the shown one byte for byte. If the temporary file is
     * missing, opening it throws FileNotFoundException, which is swallowed before the destination
     * is opened, so the shown picture stays as it was; other I/O errors, such as from transferTo
     * or close, reach the caller.
     */
    public static void commitProfilePictureBitmapChange() throws IOException {

        FileChannel src = null;
        FileChannel dst = null;

        try {
            FileInputStream fromStream = Contextor.getInstance().getContext()
                    .openFileInput(PROFILE_PICTURE_TMP_FILENAME);
            FileOutputStream toStream = Contextor.getInstance().getContext()
                    .openFileOutput(PROFILE_PICTURE_FILENAME, Context.MODE_PRIVATE);

            src = fromStream.getChannel();
            dst = toStream.getChannel();

            src.transferTo(0, src.size(), dst);

        } catch (FileNotFoundException e) {
        } finally {
            // Closing in finally releases the channels whether or not the copy succeeded; each
            // stays null if its stream never opened.
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }
    }

    /**
     * A missing file, which throws FileNotFoundException (an IOException), and data that
     * decodeStream cannot read, which gives null, both fall back to the default asset picture.
     */
    public static Bitmap getProfilePictureBitmap() {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = Contextor.getInstance().getContext()
                    .openFileInput(PROFILE_PICTURE_FILENAME);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            if (bitmap != null) {
                return bitmap;
            }
        } catch (IOException e) {
        }

        return getDefaultProfilePictureBitmap();
    }

    public static void deleteProfilePicture() {
        // Removes only the committed file, leaving the temporary one; afterwards
        // getProfilePictureBitmap returns the default picture.
        Contextor.getInstance().getContext().deleteFile(PROFILE_PICTURE_FILENAME);
    }

    public static boolean isProfilePictureExisted() {
        // Checks only the committed file, so a temporary picture alone does not count.
        return Contextor.getInstance().getContext().getFileStreamPath(PROFILE_PICTURE_FILENAME).exists();
    }

    public static Bitmap getDefaultProfilePictureBitmap() {
        // Asset used whenever no readable committed picture exists.
        return BitmapUtils.getInstance().loadBitmapFromAssets("profile_image_1.png");
    }

}
