package com.lannovan.sharedlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.lannovan.sharedlib.manager.Contextor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bitmaps from assets (by file name), from file:// URI strings and from content:// URI
 * strings, through the context that Contextor holds. Sizes come from the image header only.
 * Loads give null when the image can't be read or memory runs out.
 */
public class BitmapUtils {

    private static final int SOURCE_ASSETS = 0;
    private static final int SOURCE_FILE_URI = 1;
    private static final int SOURCE_CONTENT = 2;

    private static BitmapUtils instance;

    private BitmapUtils() {
    }

    public static BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }

        return instance;
    }

    /**
     * Stored width and height, or 0 x 0 when the image can't be read.
     */
    public Point getBitmapSizeInAssets(String filename) {
        return getBitmapSize(SOURCE_ASSETS, filename);
    }

    public Point getBitmapSizeInFileUri(String fileUri) {
        return getBitmapSize(SOURCE_FILE_URI, fileUri);
    }

    public Point getBitmapSizeInContent(String contentUri) {
        return getBitmapSize(SOURCE_CONTENT, contentUri);
    }

    /**
     * Loads the asset at its stored size.
     */
    public Bitmap loadBitmapFromAssets(String filename) {
        return loadBitmap(SOURCE_ASSETS, filename, 0, 0);
    }

    /**
     * Loads scaled down to fit width x height with the image's ratio kept. 0, 0 loads the image
     * as stored, and so does an image that already fits. Example: a 3000 x 4000 image asked at
     * 1536 x 2048 comes back 1536 x 2048; asked at 1000 x 1000 it comes back 750 x 1000.
     */
    public Bitmap loadBitmapFromAssets(String filename, int width, int height) {
        return loadBitmap(SOURCE_ASSETS, filename, width, height);
    }

    public Bitmap loadBitmapFromFileUri(String fileUri, int width, int height) {
        return loadBitmap(SOURCE_FILE_URI, fileUri, width, height);
    }

    public Bitmap loadBitmapFromContent(String contentUri, int width, int height) {
        return loadBitmap(SOURCE_CONTENT, contentUri, width, height);
    }

    /**
     * Gives exactly width x height: the image is scaled to cover the box and the overflow on one
     * axis is cropped evenly from both sides. Null when the image can't be read.
     */
    public Bitmap resizeAndCropBitmapFromContent(String contentUri, int width, int height) {
        try {
            Point size = readSize(SOURCE_CONTENT, contentUri);
            if (size.x == 0 || size.y == 0) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = getSampleSize(size, width, height);
            Bitmap source = decode(SOURCE_CONTENT, contentUri, options);
            if (source == null) {
                return null;
            }

            // The centred part of the source that has the box's ratio
            float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
            int cropWidth = Math.min(source.getWidth(), Math.round(width / scale));
            int cropHeight = Math.min(source.getHeight(), Math.round(height / scale));
            int left = (source.getWidth() - cropWidth) / 2;
            int top = (source.getHeight() - cropHeight) / 2;

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(output).drawBitmap(source,
                    new Rect(left, top, left + cropWidth, top + cropHeight),
                    new Rect(0, 0, width, height),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            source.recycle();
            return output;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private Point getBitmapSize(int source, String name) {
        try {
            return readSize(source, name);
        } catch (Exception e) {
            return new Point();
        }
    }

    private Bitmap loadBitmap(int source, String name, int width, int height) {
        try {
            Point size = readSize(source, name);
            if (size.x == 0 || size.y == 0) {
                return null;
            }

            // Target size: the stored size, or the largest size with the same ratio that fits
            int outWidth = size.x;
            int outHeight = size.y;
            if (width > 0 && height > 0 && (size.x > width || size.y > height)) {
                float scale = Math.min((float) width / size.x, (float) height / size.y);
                outWidth = Math.max(1, Math.min(width, Math.round(size.x * scale)));
                outHeight = Math.max(1, Math.min(height, Math.round(size.y * scale)));
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = getSampleSize(size, outWidth, outHeight);
            Bitmap bitmap = decode(source, name, options);
            if (bitmap == null) {
                return null;
            }

            // The power-of-two sampling leaves the bitmap at or above the target; this scales it
            // the rest of the way.
            if (bitmap.getWidth() != outWidth || bitmap.getHeight() != outHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
                bitmap.recycle();
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Largest power of two that still decodes the image at least width x height.
     */
    private int getSampleSize(Point size, int width, int height) {
        int sampleSize = 1;
        while (size.x / (sampleSize * 2) >= width && size.y / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Reads the header only. A failed read leaves -1 in the options, which becomes 0 here.
     */
    private Point readSize(int source, String name) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, name, options);
        return new Point(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    private Bitmap decode(int source, String name, BitmapFactory.Options options) throws IOException {
        InputStream is = openStream(source, name);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }

    private InputStream openStream(int source, String name) throws IOException {
        Context context = Contextor.getInstance().getContext();
        if (source == SOURCE_ASSETS) {
            return context.getAssets().open(name);
        } else if (source == SOURCE_FILE_URI) {
            return new FileInputStream(Uri.parse(name).getPath());
        } else {
            return context.getContentResolver().openInputStream(Uri.parse(name));
        }
    }

}
