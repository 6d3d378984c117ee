/*
 * Robolectric tests of frame rules that need no GL drawing. The first checks how
 * `BaseFrame.crossBuffer` maps overlay coordinates into a frame's quad. The second checks that a
 * `TweetFrame` with zero likes still clears its texture ids on deactivate. The third checks the
 * count texts built from static like and comment counts. Those counts are static, so each text is
 * read right after its counts are set, and their order within the test matters.
 */
package com.lannovan.hipception.frame;

import static org.junit.Assert.assertEquals;

import com.lannovan.hipception.dataobject.FrameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

/**
 * How a frame places its overlays inside its quad, and the texts it draws from the stored counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    @Test
    public void crossBufferMapsOverlayIntoFrameQuad() {
        // Frame quad x -0.5..0.5, y -0.25..0.75; overlay on the left half, upper half of the frame.
        FloatBuffer frame = FloatBuffer.wrap(new float[]{-0.5f, -0.25f, 0.5f, -0.25f, -0.5f, 0.75f, 0.5f, 0.75f});
        // The overlay is given in -1..1 coordinates. Trace for x: -1 maps to -0.5 and 0 maps to
        // -0.5 + 0.5·1 = 0. For y: 0 maps to -0.25 + 0.5·1 = 0.25 and 1 maps to 0.75.
        FloatBuffer overlay = FloatBuffer.wrap(new float[]{-1f, 0f, 0f, 0f, -1f, 1f, 0f, 1f});
        FloatBuffer result = FloatBuffer.allocate(8);
        // The result is prefilled with junk and given limit 3. The later absolute reads up to
        // index 7 and the position check show that `crossBuffer` overwrites it, raises the limit
        // and rewinds.
        result.put(new float[]{9f, 9f, 9f}).limit(3);

        new BaseFrame(new FrameData()).crossBuffer(frame, overlay, result);

        float[] expected = {-0.5f, 0.25f, 0f, 0.25f, -0.5f, 0.75f, 0f, 0.75f};
        assertEquals(0, result.position());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], result.get(i), 1e-6f);
        }
    }

    @Test
    public void tweetFrameWithNoLikesStillReleasesItsTextures() throws Exception {
        TweetFrame.setLikeCount(0);
        TweetFrame frame = new TweetFrame(new FrameData());
        frame.activate(1, 100, 100);
        frame.deactivate();

        // The private `textureIds` array is read by reflection, and every slot must be -1 after
        // `deactivate`.
        Field textureIds = TweetFrame.class.getDeclaredField("textureIds");
        textureIds.setAccessible(true);
        for (int id : (int[]) textureIds.get(frame)) {
            assertEquals(-1, id);
        }
    }

    @Test
    public void likeAndCommentTexts() {
        // Plural only above one: 0 and 1 give "like", 37 gives "likes".
        InstagramFrame.setLikeCount(0);
        assertEquals("0 like", InstagramFrame.getLikeCountText());
        InstagramFrame.setLikeCount(1);
        assertEquals("1 like", InstagramFrame.getLikeCountText());
        InstagramFrame.setLikeCount(37);
        assertEquals("37 likes", InstagramFrame.getLikeCountText());

        FacebookPhotoFrame.setLikeCount(1);
        FacebookPhotoFrame.setCommentCount(1);
        // Worked texts: "1 Like  1 Comment " with both counts at 1. When one count is 0 its part
        // is left out but the spacing around it remains.
        assertEquals("1 Like  1 Comment ", FacebookPhotoFrame.getLikeCommentCountText());
        FacebookPhotoFrame.setLikeCount(24);
        FacebookPhotoFrame.setCommentCount(0);
        assertEquals("24 Likes   ", FacebookPhotoFrame.getLikeCommentCountText());
        FacebookPhotoFrame.setLikeCount(0);
        FacebookPhotoFrame.setCommentCount(7);
        assertEquals("7 Comments ", FacebookPhotoFrame.getLikeCommentCountText());

        // The wall frame keeps its own counts in the shared file.
        assertEquals("12 Likes  3 Comments ", FacebookWallFrame.getLikeCommentCountText());
        // With both counts at 0, only the single space remains.
        FacebookWallFrame.setLikeCount(0);
        FacebookWallFrame.setCommentCount(0);
        assertEquals(" ", FacebookWallFrame.getLikeCommentCountText());
        // The photo frame's text from its last counts is unchanged by the wall frame's setters.
        assertEquals("7 Comments ", FacebookPhotoFrame.getLikeCommentCountText());
    }
}
