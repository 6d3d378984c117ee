/*
 * Renders a tweet-style frame: a background image from the assets plus text and picture overlays
 * drawn with OpenGL on top of it. The static members keep the tweet's counts, names and profile
 * picture in shared preferences and private files, and those values are read again whenever
 * overlays are built or drawn. activate loads the background, records its size and then calls
 * reloadExtra, which turns the stored values into textures and sizes their quads from that
 * recorded aspect ratio. draw then combines each overlay quad with the caller's cube and draws it
 * after the background, skipping the counters whose stored count is not positive.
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
import com.lannovan.hipception.fragment.dialog.frameedit.TweetFrameEditDialogFragment;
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

public class TweetFrame extends BaseFrame {

    /**
     * The committed picture lives under this name and edits are staged under the tmp name, so an
     * edit shows in the frame only after commitProfilePictureBitmapChange copies it across.
     */
    private static final String PROFILE_PICTURE_FILENAME = "tweet_profile_picture.jpg";
    private static final String PROFILE_PICTURE_TMP_FILENAME = "tweet_profile_picture_tmp.jpg";

    /**
     * Asset name that getFrameBitmap loads as the background.
     */
    public static final String filename = "frame_tweet_photo.png";

    private int[] textureIds = new int[7]; // Like_Number, Username, Fullname, Retweets_Number, Profile_Picture, Retweet_Text, Likes_Text
    /**
     * Every overlay keeps its own quad, filled in reloadExtra, while the target buffer is scratch
     * space that draw overwrites for each overlay.
     */
    private FloatBuffer mGLRetweetCubeBuffer, mGLLikesCubeBuffer, mGLFullNameCubeBuffer, mGLUsernameCubeBuffer, mGLLikesTextCubeBuffer, mGLRetweetTextCubeBuffer, mGLProfilePictureCubeBuffer, mGLTargetCubeBuffer;

    public TweetFrame(FrameData frame) {
        super(frame);
        init();
    }

    public TweetFrame(FrameData frame, int viewWidth, int viewHeight) {
        super(frame, viewWidth, viewHeight);
        init();
    }

    public static int getRetweetCount() {
        // Read on every draw and reload, so a new value takes effect at the next reloadExtra; 24
        // is returned until a value is stored.
        return BaseFrame.getSharedPreferences().getInt("tweet_retweet_count", 24);
    }

    public static void setRetweetCount(int retweetCount) {
        SharedPreferences.Editor editor = BaseFrame.getSharedPreferencesEditor();
        editor.putInt("tweet_retweet_count", retweetCount);
        editor.apply();
    }

    public static int getLikeCount() {
        return BaseFrame.getSharedPreferences().getInt("tweet_like_count", 10);
    }

    public static void setLikeCount(int likeCount) {
        SharedPreferences.Editor editor = BaseFrame.getSharedPreferencesEditor();
        editor.putInt("tweet_like_count", likeCount);
        editor.apply();
    }

    public static String getUsername() {
        // The key holds the username even though its name says like; 'hipception' is the default.
        return BaseFrame.getSharedPreferences().getString("tweet_like_username", "hipception");
    }

    public static void setUsername(String username) {
        SharedPreferences.Editor editor = BaseFrame.getSharedPreferencesEditor();
        editor.putString("tweet_like_username", username);
        editor.apply();
    }

    public static String getFullname() {
        return BaseFrame.getSharedPreferences().getString("tweet_like_fullname", "Hipception");
    }

    public static void setFullname(String fullname) {
        SharedPreferences.Editor editor = BaseFrame.getSharedPreferencesEditor();
        editor.putString("tweet_like_fullname", fullname);
        editor.apply();
    }

    public static boolean isProfilePictureExisted() {
        return Contextor.getInstance().getContext().getFileStreamPath(PROFILE_PICTURE_FILENAME).exists();
    }

    public static void deleteProfilePicture() {
        Contextor.getInstance().getContext().deleteFile(PROFILE_PICTURE_FILENAME);
    }

    /**
     * Stages the picture as a JPEG at quality 90 in the tmp file. A null bitmap changes nothing,
     * and IO errors are caught here, so the caller gets no signal on failure.
     */
    public static void setTmpProfilePictureBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream os = Contextor.getInstance().getContext().openFileOutput(PROFILE_PICTURE_TMP_FILENAME,
                    Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
        } catch (IOException e) {
        }
    }

    /**
     * Copies the staged tmp file over the committed picture file by channel transfer. If the tmp
     * file is missing, the FileNotFoundException is caught and nothing is copied, but other IO
     * errors reach the caller. setTmpProfilePictureBitmap must run first for there to be anything
     * to copy.
     */
    public static void commitProfilePictureBitmapChange()
            throws IOException {

        FileInputStream is = null;
        FileOutputStream os = null;
        FileChannel src = null, dest = null;
        try {
            is = Contextor.getInstance().getContext().openFileInput(PROFILE_PICTURE_TMP_FILENAME);
            os = Contextor.getInstance().getContext().openFileOutput(PROFILE_PICTURE_FILENAME,
                    Context.MODE_PRIVATE);

            src = is.getChannel();
            dest = os.getChannel();
            src.transferTo(0, src.size(), dest);
        } catch (FileNotFoundException e) {
        } finally {
            if (src != null)
                src.close();
            if (dest != null)
                dest.close();
        }
    }

    /**
     * Falls back to the asset default when the file cannot be opened (FileNotFoundException is an
     * IOException) or when decoding returns null, so callers get the default rather than a null
     * from either of these paths.
     */
    public static Bitmap getProfilePictureBitmap() {

        try {
            FileInputStream fis = Contextor.getInstance().getContext().openFileInput(PROFILE_PICTURE_FILENAME);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            if (b == null) {
                return getDefaultProfilePictureBitmap();
            } else {
                return b;
            }
        } catch (IOException e) {
        }

        return getDefaultProfilePictureBitmap();
    }

    public static Bitmap getDefaultProfilePictureBitmap() {
        return BitmapUtils.getInstance().loadBitmapFromAssets("profile_image_1.png");
    }

    private void init() {

        // Each buffer holds CUBE.length floats at 4 bytes apiece in native order, and its position
        // is reset to 0 so GL reads it from the start.
        mGLUsernameCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLUsernameCubeBuffer.put(VertexUtils.CUBE).position(0);
        mGLFullNameCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLFullNameCubeBuffer.put(VertexUtils.CUBE).position(0);
        mGLLikesCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLLikesCubeBuffer.put(VertexUtils.CUBE).position(0);
        mGLRetweetCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLRetweetCubeBuffer.put(VertexUtils.CUBE).position(0);
        mGLLikesTextCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLLikesTextCubeBuffer.put(VertexUtils.CUBE).position(0);
        mGLRetweetTextCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLRetweetTextCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLProfilePictureCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLProfilePictureCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLTargetCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTargetCubeBuffer.put(VertexUtils.CUBE).position(0);

        // Marking every slot empty makes the first reloadExtra or deactivate skip
        // glDeleteTextures.
        TextureUtils.setNoTexture(textureIds);
    }

    @Override
    public void activate(int textureId, int width, int height) {
        super.activate(textureId, width, height);
        // The bitmap size must be recorded before reloadExtra, because every overlay width there
        // is scaled by frame height over frame width.
        Bitmap b = getFrameBitmap(width, height);
        setFrameBitmapWidth(b.getWidth());
        setFrameBitmapHeight(b.getHeight());
        OpenGlUtils.loadTextureToCreatedTextureId(b, textureId);

        reloadExtra();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Deletion only runs when slot 1, the username that reloadExtra always makes, holds a
        // texture. Afterwards every slot is reset, so a later reloadExtra or deactivate skips the
        // delete.
        if (textureIds[1] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }
    }

    @Override
    public void draw(GLSLProgramNormal glp, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer) {
        // The background is drawn first and the overlays after it. crossBuffer writes into the one
        // shared target buffer, so each crossBuffer has to come right before its own draw.
        glp.switchTo();

        // Bitmap Frame
        glp.draw(textureId, cubeBuffer, textureCubeBuffer);

        // Username
        crossBuffer(cubeBuffer, mGLUsernameCubeBuffer, mGLTargetCubeBuffer);
        glp.draw(textureIds[1], mGLTargetCubeBuffer, textureCubeBuffer);

        // Fullname
        crossBuffer(cubeBuffer, mGLFullNameCubeBuffer, mGLTargetCubeBuffer);
        glp.draw(textureIds[2], mGLTargetCubeBuffer, textureCubeBuffer);

        // Likes Count & Text
        if (getLikeCount() > 0) {
            crossBuffer(cubeBuffer, mGLLikesCubeBuffer, mGLTargetCubeBuffer);
            glp.draw(textureIds[0], mGLTargetCubeBuffer, textureCubeBuffer);

            crossBuffer(cubeBuffer, mGLLikesTextCubeBuffer, mGLTargetCubeBuffer);
            glp.draw(textureIds[6], mGLTargetCubeBuffer, textureCubeBuffer);
        }

        // Retweets Count & Text
        if (getRetweetCount() > 0) {
            crossBuffer(cubeBuffer, mGLRetweetCubeBuffer, mGLTargetCubeBuffer);
            glp.draw(textureIds[3], mGLTargetCubeBuffer, textureCubeBuffer);

            crossBuffer(cubeBuffer, mGLRetweetTextCubeBuffer, mGLTargetCubeBuffer);
            glp.draw(textureIds[5], mGLTargetCubeBuffer, textureCubeBuffer);
        }

        // Profile Picture
        crossBuffer(cubeBuffer, mGLProfilePictureCubeBuffer, mGLTargetCubeBuffer);
        glp.draw(textureIds[4], mGLTargetCubeBuffer, textureCubeBuffer);

    }

    @Override
    public void reloadExtra() {
        super.reloadExtra();

        // Delete previous working textures
        if (textureIds[1] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }

        // Reused for every text texture. Each genTextureWithText call overwrites it before the
        // next width calculation reads it.
        MutableFloat outWidth = new MutableFloat(0);

        // Username
        textureIds[1] = TextureUtils.genTextureWithText("@" + getUsername(), 0xff8899a6, 64, true, outWidth);
        // Quad width is outWidth times frame height over frame width times the quad height. For
        // example, with outWidth 5 and an 800x600 frame bitmap, 5 * 600 / 800 * 0.062 gives
        // 0.2325.
        VertexUtils.genVertexBuffer(-0.566f, 0.606f,
                outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.062f,
                0.062f,
                mGLUsernameCubeBuffer);

        // Full name
        textureIds[2] = TextureUtils.genTextureWithText(getFullname(), 0xff292f33, 64, true, outWidth);
        VertexUtils.genVertexBuffer(-0.566f, 0.676f,
                outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.071f,
                0.071f,
                mGLFullNameCubeBuffer);

        // Left edge of the next counter
        float x = -0.935f;

        // Retweets
        if (getRetweetCount() > 0) {
            textureIds[3] = TextureUtils.genTextureWithText(getRetweetCount() + "", 0xff292f33, 64, true, outWidth);
            VertexUtils.genVertexBuffer(-0.935f, -0.783f,
                    outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.055f,
                    0.055f,
                    mGLRetweetCubeBuffer);
            // The label starts 0.03 to the right of the count's right edge. For example, a count
            // quad 0.1 wide gives -0.935 + 0.1 + 0.03 = -0.805.
            float textX = outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.055f + -0.935f + 0.03f;

            textureIds[5] = TextureUtils.genTextureWithText("RETWEETS", 0xff8899a6, 64, false, outWidth);
            VertexUtils.genVertexBuffer(textX,
                    -0.782f,
                    outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.0485f,
                    0.0485f,
                    mGLRetweetTextCubeBuffer);
            // The likes start 0.06 past the right edge of the RETWEETS label. Continuing the
            // example, a label 0.3 wide gives 0.06 + (-0.805 + 0.3) = -0.445.
            x = 0.06f + (textX + outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.0485f);
        }

        // Likes
        if (getLikeCount() > 0) {
            textureIds[0] = TextureUtils.genTextureWithText(getLikeCount() + "", 0xff292f33, 64, true, outWidth);
            VertexUtils.genVertexBuffer(x,
                    -0.783f,
                    outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.055f,
                    0.055f,
                    mGLLikesCubeBuffer);
            // Taken while outWidth still holds the count's width, because the LIKES call below
            // overwrites it.
            float countRight = x + outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.055f;

            textureIds[6] = TextureUtils.genTextureWithText("LIKES", 0xff8899a6, 64, false, outWidth);
            VertexUtils.genVertexBuffer(countRight + 0.03f,
                    -0.782f,
                    outWidth.value * getFrameBitmapHeight() / getFrameBitmapWidth() * 0.0485f,
                    0.0485f,
                    mGLLikesTextCubeBuffer);
        }

        // Picture
        Bitmap pic = getProfilePictureBitmap();
        // The picture texture is rebuilt on every reload from the committed file, or from the
        // default asset when that fails.
        textureIds[4] = OpenGlUtils.loadTexture(pic, OpenGlUtils.NO_TEXTURE, true);
        // Unlike the text overlays, the picture quad has a fixed position and size that does not
        // depend on the frame's aspect ratio.
        VertexUtils.genVertexBuffer(-0.93333334f, 0.5887641f, 0.3f, 0.18202247f, mGLProfilePictureCubeBuffer);
    }

    @Override
    public Bitmap getFrameBitmap(int width, int height) {
        // The requested width and height are passed to the asset loader, and activate records the
        // returned bitmap's own dimensions rather than the requested ones.
        return BitmapUtils.getInstance().loadBitmapFromAssets(filename, width, height);
    }

    @Override
    public DialogFragment getEditFragment() {
        // Returns a new dialog instance on each call.
        return TweetFrameEditDialogFragment.newInstance();
    }
}
