package com.lannovan.hipception.glsl.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lannovan.hipception.frame.InstagramFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.FloatBuffer;

/**
 * The frame's place on the view: its size follows the viewport's width or height by the frame
 * bitmap's ratio, and its centre is clamped to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRendererTest {

    private static final float D = 1e-5f;

    private static void assertArea(RectF area, float left, float top, float right, float bottom) {
        assertEquals(left, area.left, D);
        assertEquals(top, area.top, D);
        assertEquals(right, area.right, D);
        assertEquals(bottom, area.bottom, D);
    }

    @Test
    public void frameAreaRatiosAndCentreClamp() throws Exception {
        BitmapFactory.Options asset = new BitmapFactory.Options();
        asset.inJustDecodeBounds = true;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(InstagramFrame.filename)) {
            BitmapFactory.decodeStream(in, null, asset);
        }
        float w = asset.outWidth;
        float h = asset.outHeight;

        GLSLProgramFrameRenderer renderer = new GLSLProgramFrameRenderer();
        // Nothing is known before the viewport size.
        assertEquals(0f, renderer.getRatioX(), 0f);
        assertTrue(renderer.isFrameRelateToY());

        // Portrait view, the frame narrower than tall: the size follows the width.
        renderer.setViewportSize(1080, 1920);
        renderer.loadFrameBitmap(1080, 1920);
        float ratioY = h * 1080 / w / 1920;
        assertEquals(w * 1920 / h / 1080, renderer.getRatioX(), D);
        assertEquals(ratioY, renderer.getRatioY(), D);
        assertFalse(renderer.isFrameRelateToY());
        float height = 0.9f * ratioY;
        RectF area = renderer.frameData.getFrameArea();
        assertArea(area, 0.05f, 0.5f - height / 2, 0.95f, 0.5f + height / 2);
        // The photo is sampled where the frame sits.
        FloatBuffer front = renderer.getGLFrontImageTextureBuffer();
        float[] expected = {area.left, area.bottom, area.right, area.bottom, area.left, area.top, area.right, area.top};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], front.get(i), D);
        }

        // Landscape view: the size follows the height.
        renderer.setViewportSize(1920, 1080);
        renderer.loadFrameBitmap(1920, 1080);
        float ratioX = w * 1080 / h / 1920;
        assertEquals(ratioX, renderer.getRatioX(), D);
        assertTrue(renderer.isFrameRelateToY());
        float width = 0.9f * ratioX;
        assertArea(renderer.frameData.getFrameArea(), 0.5f - width / 2, 0.05f, 0.5f + width / 2, 0.95f);

        // Only the centre is clamped to 0..1; the frame may reach past the edge.
        renderer.setFramePosition(new PointF(-0.3f, 1.4f));
        renderer.setFrameSize(0.5f);
        assertEquals(0f, renderer.getFramePosition().x, 0f);
        assertEquals(1f, renderer.getFramePosition().y, 0f);
        width = 0.5f * ratioX;
        assertArea(renderer.frameData.getFrameArea(), -width / 2, -0.25f, width / 2, 0.25f);
        renderer.moveFrame(1.6f, -0.2f);
        assertEquals(1f, renderer.getFramePosition().x, 0f);
        assertEquals(0.8f, renderer.getFramePosition().y, D);
    }
}
