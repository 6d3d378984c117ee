package com.lannovan.hipception.utils;

import android.graphics.PointF;

public class PointUtils {

    /**
     * Straight-line distance between two points, e.g. (0, 0) and (3, 4) give 5.
     */
    public static float distance(PointF p1, PointF p2) {
        return (float) Math.hypot(p2.x - p1.x, p2.y - p1.y);
    }

}
