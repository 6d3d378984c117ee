/*
 * Robolectric tests of the two background loaders, each run synchronously on the test thread.
 * `photo` writes a blank JPEG of a chosen size into the cache directory and returns its file URI.
 * `save` feeds that URI to `ImageSavingAsyncTaskLoader.saveBitmap`, checks where the output
 * landed, reads back only the output's header to report its size, then deletes it. The second test
 * sends five mixed requests through `ImageLoaderAsyncTaskLoader` and checks the position and size
 * of each entry in the result.
 */
package com.lannovan.hipception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lannovan.hipception.dataobject.ImageLoaderData;
import com.lannovan.hipception.dataobject.ImageLoaderData.LoadingMode;
import com.lannovan.hipception.glsl.GLSLImageRenderer.FilterMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer.EffectMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer.FrameMode;
import com.lannovan.hipception.loader.ImageLoaderAsyncTaskLoader;
import com.lannovan.hipception.loader.ImageSavingAsyncTaskLoader;
import com.lannovan.hipception.view.ImageManipulationGLSurfaceView.InstanceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The save size rule of ImageSavingAsyncTaskLoader and the request order of
 * ImageLoaderAsyncTaskLoader.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The pixel content does not matter, only the dimensions, so an empty RGB_565 bitmap is
     * compressed at quality 80. It is recycled once written, and the returned file URI string
     * suits `MODE_FROM_FILE_URI`.
     */
    private String photo(String name, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        bitmap.recycle();
        return Uri.fromFile(file).toString();
    }

    /**
     * Saves the photo and returns the written JPEG's size as "WxH", checking where it went.
     */
    private String save(String photoUri, String outputName) throws Exception {
        // A fixed, valid edit state (Instagram frame, no effect, no filter); these tests only
        // check the output size.
        InstanceState state = new InstanceState(null, 0.9f, 0.5f, 0.5f, 1f, 0, 0.5f,
                EffectMode.EFFECT_NONE, FrameMode.MODE_INSTAGRAM, FilterMode.MODE_NONE);
        ImageSavingAsyncTaskLoader loader = new ImageSavingAsyncTaskLoader(context, state,
                new ImageLoaderData(LoadingMode.MODE_FROM_FILE_URI, photoUri, 0, 0), outputName, false);
        // Called directly rather than through the loader framework; a null result is passed
        // straight back so failure can be asserted.
        String path = loader.saveBitmap();
        if (path == null) {
            return null;
        }
        // The output location comes from `getFile(outputName)`, so names containing spaces must
        // map to the same path the loader wrote.
        assertEquals(ImageSavingAsyncTaskLoader.getFile(outputName).getPath(), path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills `outWidth`, `outHeight` and `outMimeType` without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        // The output is removed so repeated runs start clean; the result of `delete` is ignored.
        new File(path).delete();
        return options.outWidth + "x" + options.outHeight;
    }

    @Test
    public void saveScalesLongSideTo2048AndNeverUp() throws Exception {
        // Worked numbers: the long side 4000 scales by 2048/4000 = 0.512, so the short side 3000
        // becomes 1536. Landscape is the same with the sides swapped, and 1200x900 is already
        // under 2048, so it is kept as is.
        assertEquals("1536x2048", save(photo("portrait.jpg", 3000, 4000), "portrait out.jpg"));
        assertEquals("2048x1536", save(photo("landscape.jpg", 4000, 3000), "landscape out.jpg"));
        assertEquals("1200x900", save(photo("small.jpg", 1200, 900), "small out.jpg"));

        // Text bytes under a .jpg name cannot be decoded, so `saveBitmap` must return null and
        // `save` returns before its path assertion.
        File notAnImage = new File(context.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not a photo".getBytes());
        }
        assertNull(save(Uri.fromFile(notAnImage).toString(), "broken out.jpg"));
    }

    @Test
    public void imageLoaderKeepsRequestOrderAndSkipsUnknownModes() throws Exception {
        // Five requests in, and the assertions below expect three entries back, still in request
        // order. The last photo is 400x200, fitted into a preferred 100x100 at its 2:1 aspect,
        // which gives 100x50.
        ImageLoaderAsyncTaskLoader loader = new ImageLoaderAsyncTaskLoader(context,
                new ImageLoaderData(LoadingMode.MODE_FROM_ASSETS, "watermark.png", 0, 0),
                new ImageLoaderData(LoadingMode.MODE_FROM_RESOURCE, R.drawable.ic_bar_frame_ig, 0, 0),
                new ImageLoaderData(LoadingMode.MODE_FROM_FILE_URI, Uri.fromFile(new File(context.getCacheDir(), "missing.jpg")).toString(), 0, 0),
                new ImageLoaderData(LoadingMode.MODE_FROM_FILE, "/sdcard/a.jpg", 0, 0),
                new ImageLoaderData(LoadingMode.MODE_FROM_FILE_URI, photo("wide.jpg", 400, 200), 100, 100));

        // Run synchronously; `loadInBackground` is called directly instead of through a
        // `LoaderManager`.
        List<Bitmap> result = loader.loadInBackground().resultBitmaps;

        // The asset is decoded independently so the first entry can be checked against its natural
        // size, since its request asked for 0x0.
        Bitmap watermark = BitmapFactory.decodeStream(context.getAssets().open("watermark.png"));
        assertEquals(3, result.size());
        assertEquals(watermark.getWidth(), result.get(0).getWidth());
        assertEquals(watermark.getHeight(), result.get(0).getHeight());
        assertNull(result.get(1));
        assertEquals(100, result.get(2).getWidth());
        assertEquals(50, result.get(2).getHeight());
    }
}
