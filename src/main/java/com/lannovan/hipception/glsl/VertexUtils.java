package com.lannovan.hipception.glsl;

import java.nio.FloatBuffer;

public class VertexUtils {

    /**
     * The whole view as a triangle strip: bottom-left, bottom-right, top-left, top-right.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Writes the quad whose bottom-left corner is (x, y), in CUBE's vertex order, into buffer and
     * rewinds it. The buffer needs room for 8 floats.
     */
    public static void genVertexBuffer(float x, float y, float width, float height, FloatBuffer buffer) {
        float[] vertices = {
                x, y,
                x + width, y,
                x, y + height,
                x + width, y + height,
        };
        buffer.clear();
        buffer.put(vertices).position(0);
    }
}
