package com.lannovan.sharedlib.utils;

import android.graphics.Point;

public class ImageUtils {

    private static ImageUtils instance;

    private ImageUtils() {
    }

    public static ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }

        return instance;
    }

    /**
     * Height of a box of the given width whose inside, the width less the padding, has the
     * image's ratio. The same padding is added back, so the box is padded evenly on both axes.
     * Example: a 3000 x 4000 image, width 1000 and padding 40 give 960 * 4 / 3 + 40 = 1320.
     */
    public int getHeightByRatioWithPadding(Point imageSize, int width, int padding) {
        return Math.round((float) (width - padding) * imageSize.y / imageSize.x) + padding;
    }

    /**
     * Width of a box of the given height whose inside, the height less the padding, has the
     * image's ratio.
     */
    public int getWidthByRatioWithPadding(Point imageSize, int height, int padding) {
        return Math.round((float) (height - padding) * imageSize.x / imageSize.y) + padding;
    }

}
