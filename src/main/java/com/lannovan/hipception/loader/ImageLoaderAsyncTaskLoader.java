/*
 * Background loader that turns a list of image requests into bitmaps, each read from assets, a
 * content source or a file URI at the request's preferred size. Requests are stored at
 * construction, and loadInBackground walks them in order and wraps the bitmaps in one result
 * object. onStartLoading forces a fresh load every time the loader starts.
 */
package com.lannovan.hipception.loader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.AsyncTaskLoader;

import com.lannovan.hipception.dataobject.ImageLoaderData;
import com.lannovan.sharedlib.utils.BitmapUtils;

import java.util.ArrayList;

public class ImageLoaderAsyncTaskLoader extends AsyncTaskLoader<ImageLoaderAsyncTaskLoader.ImageLoadingAsyncTaskLoaderData> {

    /**
     * Copies the given list's elements into its own list, so later changes to the passed list
     * don't alter the result.
     */
    public static class ImageLoadingAsyncTaskLoaderData {

        public ArrayList<Bitmap> resultBitmaps = new ArrayList<>();

        public ImageLoadingAsyncTaskLoaderData(ArrayList<Bitmap> bitmaps) {
            resultBitmaps.addAll(bitmaps);
        }
    }

    ArrayList<ImageLoaderData> loadRequestArr = new ArrayList<>();

    public ImageLoaderAsyncTaskLoader(Context context, ImageLoaderData... imageLoaderData) {
        super(context);

        for (int i = 0; i < imageLoaderData.length; i++) {
            loadRequestArr.add(imageLoaderData[i]);
        }
    }

    @Override
    public ImageLoadingAsyncTaskLoaderData loadInBackground() {

        ArrayList<Bitmap> resultBitmaps = new ArrayList<>();

        for (int i = 0; i < loadRequestArr.size(); i++) {
            Bitmap imageBitmap = null;

            // A request with any other mode adds nothing, so the result can hold fewer bitmaps
            // than there were requests. Positions in the result then no longer line up with
            // request indices.
            if (loadRequestArr.get(i).getMode() == ImageLoaderData.LoadingMode.MODE_FROM_ASSETS) {
                imageBitmap = BitmapUtils.getInstance().loadBitmapFromAssets(loadRequestArr.get(i).getFilename(), loadRequestArr.get(i).getPreferredWidth(), loadRequestArr.get(i).getPreferredHeight());
            } else if (loadRequestArr.get(i).getMode() == ImageLoaderData.LoadingMode.MODE_FROM_CONTENT) {
                imageBitmap = BitmapUtils.getInstance().loadBitmapFromContent(loadRequestArr.get(i).getFilename(), loadRequestArr.get(i).getPreferredWidth(), loadRequestArr.get(i).getPreferredHeight());
            } else if (loadRequestArr.get(i).getMode() == ImageLoaderData.LoadingMode.MODE_FROM_FILE_URI) {
                imageBitmap = BitmapUtils.getInstance().loadBitmapFromFileUri(loadRequestArr.get(i).getFilename(), loadRequestArr.get(i).getPreferredWidth(), loadRequestArr.get(i).getPreferredHeight());
            } else {
                // Unknown modes are skipped
                continue;
            }

            // The returned value is added without a null check.
            resultBitmaps.add(imageBitmap);
        }

        return new ImageLoadingAsyncTaskLoaderData(resultBitmaps);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        forceLoad();
    }
}
