/*
 * Renders a portrait frame: the texture passed to draw, then, once one has been saved, a caller
 * image in a fixed rectangle inside it. The caller image is a JPEG in app-private storage. An edit
 * goes to a temp file through setTmpCallerImageBitmap and only shows after
 * commitCallerImageBitmapChange copies it over the real file and reloadExtra rebuilds the texture.
 * activate, run with a current GL context, uploads the frame asset into the given texture, records
 * its size and calls reloadExtra; deactivate frees the caller texture.
 */
package com.lannovan.hipception.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.dataobject.FrameData;
import com.lannovan.hipception.fragment.dialog.frameedit.FacetimePortraitFrameEditDialogFragment;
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

public class FacetimePortraitFrame extends BaseFrame {

    public static final String filename = "frame_facetime_portrait.png";
    /**
     * Single slot for the caller image texture. It holds OpenGlUtils.NO_TEXTURE whenever no caller
     * image is loaded, and draw, reloadExtra and deactivate all test that value.
     */
    private int[] textureIds = new int[1];
    /**
     * Caller image rectangle. reloadExtra rewrites it when a caller image loads; until then it
     * keeps the full VertexUtils.CUBE.
     */
    private FloatBuffer mGLCallerImageCubeBuffer;
    /**
     * Scratch buffer handed to crossBuffer with the incoming cube and the caller rectangle, then
     * drawn as the caller image's vertices.
     */
    private FloatBuffer mGLTargetCubeBuffer;
    private FloatBuffer mGLCallerImageTextureBuffer;

    /**
     * u runs only from 0.136 to 0.864, so the outer 13.6% on each side of the caller image is
     * never sampled; v goes from 1 on the first pair to 0 on the second.
     */
    public static final float CALLER_IMAGE_TEXTURE_NO_ROTATION[] = {
            0.136f, 1.0f,
            0.864f, 1.0f,
            0.136f, 0.0f,
            0.864f, 0.0f
    };

    private static final String CALLER_IMAGE_FILENAME = "facetime_portrait_caller_image.jpg";
    private static final String CALLER_IMAGE_TMP_FILENAME = "facetime_portrait_caller_image_tmp.jpg";

    public static boolean isCallerImageExisted() {
        File file = Contextor.getInstance().getContext().getFileStreamPath(CALLER_IMAGE_FILENAME);
        return file.exists();
    }

    public static void deleteCallerImage() {
        Contextor.getInstance().getContext().deleteFile(CALLER_IMAGE_FILENAME);
    }

    public static Bitmap getDefaultCallerImageBitmap() {
        return BitmapUtils.getInstance().loadBitmapFromAssets("none.png");
    }

    /**
     * Returns null both when the file is missing (FileNotFoundException is an IOException) and
     * when decoding fails. reloadExtra reads null as no caller image.
     */
    public static Bitmap getCallerImageBitmap() {
        try {
            FileInputStream fis = Contextor.getInstance().getContext()
                    .openFileInput(CALLER_IMAGE_FILENAME);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();

            if (bitmap != null)
                return bitmap;
        } catch (IOException ignored) {
        }

        return null;
    }

    /**
     * A null bitmap is ignored. Otherwise it is written as JPEG at quality 90 to the temp file
     * only, and a failure to write that file is swallowed.
     */
    public static void setTmpCallerImageBitmap(final Bitmap bitmap) {
        if (bitmap == null)
            return;

        try {
            FileOutputStream fos = Contextor.getInstance().getContext()
                    .openFileOutput(CALLER_IMAGE_TMP_FILENAME, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies the temp file onto the final file with FileChannel.transferTo. The temp file is
     * opened first, so if it is missing the swallowed FileNotFoundException comes before
     * openFileOutput can truncate the final file, and the old image stays. Other IOExceptions,
     * from the copy or from closing, reach the caller, and the temp file is kept.
     */
    public static void commitCallerImageBitmapChange() throws IOException {
        FileChannel src = null;
        FileChannel dst = null;

        try {
            FileInputStream fis = Contextor.getInstance().getContext()
                    .openFileInput(CALLER_IMAGE_TMP_FILENAME);
            FileOutputStream fos = Contextor.getInstance().getContext()
                    .openFileOutput(CALLER_IMAGE_FILENAME, Context.MODE_PRIVATE);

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

    public FacetimePortraitFrame(FrameData frameData) {
        super(frameData);

        init();
    }

    public FacetimePortraitFrame(FrameData frameData, int viewportWidth, int viewportHeight) {
        super(frameData, viewportWidth, viewportHeight);

        init();
    }

    private void init() {
        // Direct native-order buffers at 4 bytes per float, as GLES20 vertex pointers need, each
        // rewound to 0 after the put so GL reads from the start.
        mGLCallerImageCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCallerImageCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLTargetCubeBuffer = ByteBuffer.allocateDirect(VertexUtils.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTargetCubeBuffer.put(VertexUtils.CUBE).position(0);

        mGLCallerImageTextureBuffer = ByteBuffer.allocateDirect(CALLER_IMAGE_TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCallerImageTextureBuffer.put(CALLER_IMAGE_TEXTURE_NO_ROTATION).position(0);

        // Starts the slot empty so the first reloadExtra or deactivate deletes nothing.
        TextureUtils.setNoTexture(textureIds);
    }

    @Override
    public void activate(int frameTextureId, int displayWidth, int displayHeight) {
        super.activate(frameTextureId, displayWidth, displayHeight);

        // Stores the decoded bitmap's size, not the requested display size.
        Bitmap frameBitmap = getFrameBitmap(displayWidth, displayHeight);
        setFrameBitmapWidth(frameBitmap.getWidth());
        setFrameBitmapHeight(frameBitmap.getHeight());

        // The caller creates the frame texture id, and only its contents are replaced here.
        // reloadExtra runs last, so the caller image is rebuilt on each activation.
        OpenGlUtils.loadTextureToCreatedTextureId(frameBitmap, frameTextureId);
        reloadExtra();
    }

    @Override
    public void deactivate() {
        super.deactivate();

        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }
    }

    @Override
    public void reloadExtra() {
        super.reloadExtra();

        // Frees the previous caller texture first, so a reload after a commit replaces it. If no
        // bitmap loads, the slot stays empty, draw skips the caller image, and the rectangle keeps
        // its last value.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            TextureUtils.setNoTexture(textureIds);
        }

        Bitmap bitmap = getCallerImageBitmap();
        if (bitmap != null) {
            textureIds[0] = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, true);
            // Position and size of the caller image inside the frame
            VertexUtils.genVertexBuffer(
                    0.3703704f,
                    0.53846157f,
                    0.49382716f,
                    0.3846154f,
                    mGLCallerImageCubeBuffer);
        }
    }

    @Override
    public void draw(GLSLProgramNormal drawer, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCubeBuffer) {
        drawer.switchTo();

        drawer.draw(textureId, cubeBuffer, textureCubeBuffer);

        // The caller image is drawn after the passed texture, using its own cropped texture
        // coordinates instead of textureCubeBuffer. crossBuffer runs on every draw, so it follows
        // any change to cubeBuffer.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            crossBuffer(cubeBuffer, mGLCallerImageCubeBuffer, mGLTargetCubeBuffer);
            drawer.draw(textureIds[0], mGLTargetCubeBuffer, mGLCallerImageTextureBuffer);
        }
    }

    @Override
    public Bitmap getFrameBitmap(int reqWidth, int reqHeight) {
        return BitmapUtils.getInstance().loadBitmapFromAssets(filename, reqWidth, reqHeight);
    }

    @Override
    public DialogFragment getEditFragment() {
        return FacetimePortraitFrameEditDialogFragment.newInstance();
    }
}
