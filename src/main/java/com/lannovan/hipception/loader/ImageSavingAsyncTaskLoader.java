/*
 * Renders an edited image off-screen at up to 2048 pixels on its longer side and writes it as a
 * JPEG into a folder under the public Pictures directory. saveBitmap reads the source dimensions,
 * picks a target size (falling back to 1280 when the first load fails) and loads the source at
 * that size. It then copies the saved view settings into a GLSLImageRenderer attached to a
 * PixelBuffer, reads back the rendered bitmap and hands it to saveImage. loadInBackground runs
 * this on the loader's worker thread and pairs the resulting path, or null on any failure, with
 * the share flag.
 */
package com.lannovan.hipception.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.lannovan.hipception.dataobject.ImageLoaderData;
import com.lannovan.hipception.glsl.GLSLImageRenderer;
import com.lannovan.hipception.glsl.PixelBuffer;
import com.lannovan.hipception.view.ImageManipulationGLSurfaceView;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSavingAsyncTaskLoader extends AsyncTaskLoader<ImageSavingAsyncTaskLoader.ImageSavingAsyncTaskLoaderData> {

    private ImageManipulationGLSurfaceView.InstanceState instanceState;
    private ImageLoaderData inputImageData;
    private String outputFilename;
    private boolean shareAfterSaved;

    /**
     * Result handed back to the loader's caller; a null filename means nothing was saved.
     */
    public static class ImageSavingAsyncTaskLoaderData {
        private String filename;
        private boolean shareAfterSaved;

        public ImageSavingAsyncTaskLoaderData(String filename, boolean shareAfterSaved) {
            this.filename = filename;
            this.shareAfterSaved = shareAfterSaved;
        }

        public String getFilename() {
            return filename;
        }

        public boolean isShareAfterSaved() {
            return shareAfterSaved;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setShareAfterSaved(boolean shareAfterSaved) {
            this.shareAfterSaved = shareAfterSaved;
        }
    }

    private ImageSavingAsyncTaskLoader(Context context) {
        super(context);
    }

    public ImageSavingAsyncTaskLoader(Context context, ImageManipulationGLSurfaceView.InstanceState instanceState, ImageLoaderData inputImageData, String outputFilename, boolean shareAfterSaved) {
        super(context);
        this.instanceState = instanceState;
        this.inputImageData = inputImageData;
        this.outputFilename = outputFilename;
        this.shareAfterSaved = shareAfterSaved;
    }

    public static File getFile(String filename) {
        return getFile("Hipception", filename);
    }

    /**
     * Builds Pictures/<folderName>/<filename> under external storage; neither the file nor the
     * folder is created here.
     */
    public static File getFile(String folderName, String filename) {
        final File path =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                );

        return new File(path, folderName + "/" + filename);
    }

    private String saveImage(String filename, Bitmap b) {
        return saveImage("Hipception", filename, b);
    }

    /**
     * Returns the written file's path, or null if creating or writing the file threw an
     * IOException.
     */
    private String saveImage(String folderName, String filename, Bitmap b) {

        File imagePath = getFile(folderName, filename);
        String filePath = imagePath.toString();

        FileOutputStream fos;
        try {
            // Creates the folder on first save. The result of mkdirs is ignored, so a missing
            // folder surfaces as an exception when the stream opens.
            imagePath.getParentFile().mkdirs();
            fos = new FileOutputStream(imagePath);
            // Compressed as JPEG at quality 90 into the open stream.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();

            // Asks the media scanner to index the new file so it can appear in galleries. The
            // completion callback does nothing, so the method returns without waiting for the
            // scan.
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{imagePath.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when the file could not be written.
        return null;
    }

    @Override
    public ImageSavingAsyncTaskLoaderData loadInBackground() {
        return new ImageSavingAsyncTaskLoaderData(saveBitmap(), shareAfterSaved);
    }

    /**
     * Starts a new save every time the loader starts, since no earlier result is kept and
     * delivered.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        forceLoad();
    }

    public String saveBitmap() {
        int width = 0;
        int height = 0;

        Point dimensions = new Point();

        // An unrecognised mode leaves the default point at 0,0, which the check below turns into a
        // null return.
        if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_ASSETS) {
            dimensions = BitmapUtils.getInstance().getBitmapSizeInAssets(inputImageData.getFilename());
        } else if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_CONTENT) {
            dimensions = BitmapUtils.getInstance().getBitmapSizeInContent(inputImageData.getFilename());
        } else if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_FILE_URI) {
            dimensions = BitmapUtils.getInstance().getBitmapSizeInFileUri(inputImageData.getFilename());
        }

        if (dimensions.x == 0 || dimensions.y == 0) {
            return null;
        }

        // Scales so the longer side is 2048, using integer maths that truncates. For example,
        // 4000×3000 gives 3000×2048/4000 = 1536, not above 2048, so the result is 2048×1536. By
        // contrast, 3000×4000 gives 2730, so height becomes 2048 and width 1536.
        if (dimensions.y * 2048 / dimensions.x > 2048) { // Longer or bigger than 2048
            height = 2048;
            width = dimensions.x * height / dimensions.y;
        } else {
            width = 2048; // Fixed as 2048 as standard resolution
            height = dimensions.y * width / dimensions.x;
        }

        // Images smaller than 2048 on both sides keep their own size. A side of exactly 2048 still
        // goes through the scaling above, so 2048×1000 comes out as 2048×1000 by that path.
        if (dimensions.x < 2048 && dimensions.y < 2048) {
            width = dimensions.x;
            height = dimensions.y;
        }

        Bitmap bitmap = null;

        if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_ASSETS) {
            bitmap = BitmapUtils.getInstance().loadBitmapFromAssets(inputImageData.getFilename(), width, height);
        } else if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_CONTENT) {
            bitmap = BitmapUtils.getInstance().loadBitmapFromContent(inputImageData.getFilename(), width, height);
        } else if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_FILE_URI) {
            bitmap = BitmapUtils.getInstance().loadBitmapFromFileUri(inputImageData.getFilename(), width, height);
        } else {
            return null;
        }

        if (bitmap != null) {
            Log.d("Saving", "inputBitmap : " + bitmap.getWidth() + ", " + bitmap.getHeight());
        }

        // A failed load is retried once with the longer side capped at 1280, using the same rule;
        // for example, 4000×3000 becomes 1280×960. If this load also fails, null is returned.
        if (bitmap == null) {
            // Retry with a smaller resolution
            if (dimensions.y * 1280 / dimensions.x > 1280) { // Longer or bigger than 1280
                height = 1280;
                width = dimensions.x * height / dimensions.y;
            } else {
                width = 1280; // Fixed as 1280 as standard resolution
                height = dimensions.y * width / dimensions.x;
            }

            if (dimensions.x < 1280 && dimensions.y < 1280) {
                width = dimensions.x;
                height = dimensions.y;
            }

            if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_ASSETS) {
                bitmap = BitmapUtils.getInstance().loadBitmapFromAssets(inputImageData.getFilename(), width, height);
            } else if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_CONTENT) {
                bitmap = BitmapUtils.getInstance().loadBitmapFromContent(inputImageData.getFilename(), width, height);
            } else if (inputImageData.getMode() == ImageLoaderData.LoadingMode.MODE_FROM_FILE_URI) {
                bitmap = BitmapUtils.getInstance().loadBitmapFromFileUri(inputImageData.getFilename(), width, height);
            } else {
                return null;
            }

            if (bitmap == null) {
                return null;
            }
        }

        // The buffer is sized to the computed target width and height, not to the loaded bitmap's
        // own dimensions.
        PixelBuffer buffer = new PixelBuffer(width, height);
        GLSLImageRenderer renderer = new GLSLImageRenderer(getContext());
        buffer.setRenderer(renderer);

        // Every renderer setting is copied from the state passed to the constructor before the
        // image and frame are loaded.
        renderer.setFrameSize(instanceState.getFrameSize());
        renderer.setFramePosition(new PointF(instanceState.getFramePositionX(), instanceState.getFramePositionY()));
        renderer.setBackgroundBlurLevel(instanceState.getBackgroundBlurLevel());
        renderer.setBackgroundStrengthLevel(instanceState.getBackgroundStrengthLevel());
        renderer.setEffectMode(instanceState.getEffectMode());
        renderer.setFrameMode(instanceState.getFrameMode());
        renderer.setFrameDropShadowLevel(instanceState.getFrameDropShadowLevel());
        renderer.setPhotoFilterMode(instanceState.getPhotoFilterMode());

        renderer.setImageBitmap(bitmap);
        renderer.setWatermarkBitmap(
                BitmapUtils.getInstance().loadBitmapFromAssets("watermark.png", 0, 0));
        renderer.setDropShadowBitmap(
                BitmapUtils.getInstance().loadBitmapFromAssets("drop_shadow.png", 0, 0));

        // Loads the frame at the target size before the buffer is read back.
        renderer.loadFrameBitmap(width, height);

        Bitmap out = buffer.getBitmap();
        // The buffer and the renderer's image are released before the JPEG is written, since only
        // the read-back bitmap is still needed.
        buffer.destroy();
        renderer.deleteImage();

        String filePath = saveImage(outputFilename, out);
        // The read-back bitmap is recycled once saveImage returns, whether or not the write
        // succeeded, so it must not be used after this.
        out.recycle();

        return filePath;
    }
}
