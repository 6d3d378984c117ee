/*
 * Shows an image through a GLSLImageRenderer that draws only on request, and lets touch gestures
 * move and scale the frame it draws. One-finger and two-finger drags both shift the frame by the
 * change in finger position, taken as a fraction of the view size. Two fingers also scale it by
 * the change in their spacing. Most public getters and setters pass straight through to the
 * renderer. On save, the renderer's settings are copied into an InstanceState and wrapped together
 * with the parent view's state; on restore, they are pushed back into the renderer.
 */
package com.lannovan.hipception.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.lannovan.hipception.glsl.GLSLImageRenderer;
import com.lannovan.hipception.glsl.GLSLImageRenderer.FilterMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramBackgroundDrawer.EffectMode;
import com.lannovan.hipception.glsl.ex.GLSLProgramFrameRenderer.FrameMode;
import com.lannovan.hipception.utils.PointUtils;
import com.lannovan.sharedlib.view.GLSurfaceViewEx;

import org.parceler.Parcels;

public class ImageManipulationGLSurfaceView extends GLSurfaceViewEx {
    /**
     * Created in init by both constructors; every other method dereferences it without a null
     * check.
     */
    GLSLImageRenderer glslImageRenderer;

    public ImageManipulationGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public ImageManipulationGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * points holds the two tracked finger positions from the latest event. previousPoints holds
     * the positions from the previous event, so each move applies only the change since then.
     */
    PointF[] points = new PointF[2];
    PointF[] previousPoints = new PointF[2];
    /**
     * True once a second finger goes down; it selects the pinch branch in ACTION_MOVE and is
     * cleared when the count drops to one finger or fewer.
     */
    boolean pinchZoomMode = false;

    private void init() {
        glslImageRenderer = new GLSLImageRenderer(getContext());
        setRenderer(glslImageRenderer);
        // RENDERMODE_WHEN_DIRTY draws only after requestRender, so a change meant to show needs
        // that call, as the move handler and setEffectMode make.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // Both pairs are allocated once and changed in place, so the touch handler creates no
        // points per event.
        points[0] = new PointF();
        points[1] = new PointF();
        previousPoints[0] = new PointF();
        previousPoints[1] = new PointF();

        // One finger pans the frame, two fingers pan and pinch-zoom it
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionIndex names the pointer that went down or up; only the down and up
                // cases use it.
                int index = event.getActionIndex();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN:
                        // Only the first two pointers are tracked. A higher index is ignored, and
                        // the pinch keeps reading pointers 0 and 1.
                        if (index <= 1) {
                            points[index].x = event.getX(index);
                            points[index].y = event.getY(index);
                        }
                        // Starting a pinch copies points into previousPoints, so the previous and
                        // current pairs begin equal.
                        if (event.getPointerCount() > 1) {
                            pinchZoomMode = true;

                            previousPoints[0].x = points[0].x;
                            previousPoints[0].y = points[0].y;
                            previousPoints[1].x = points[1].x;
                            previousPoints[1].y = points[1].y;
                        }
                        break;

                    // A move event carries every pointer's current position, so the pinch branch
                    // reads pointers 0 and 1 directly.
                    case MotionEvent.ACTION_MOVE:
                        if (pinchZoomMode) {
                            if (event.getPointerCount() > 1) {
                                previousPoints[0].x = points[0].x;
                                previousPoints[0].y = points[0].y;
                                previousPoints[1].x = points[1].x;
                                previousPoints[1].y = points[1].y;

                                points[0].x = event.getX(0);
                                points[0].y = event.getY(0);
                                points[1].x = event.getX(1);
                                points[1].y = event.getY(1);

                                // The frame moves by the shift of the two fingers' midpoint, as a
                                // fraction of the view size, with y negated because screen y grows
                                // downward. For example, on a 500-pixel-wide view, fingers at x
                                // 100 and 200 moving to 150 and 250 shift the midpoint by 50,
                                // giving (400 - 300) / 2 / 500 = 0.1.
                                glslImageRenderer.moveFrame(((points[0].x + points[1].x) - (previousPoints[0].x + previousPoints[1].x)) / 2 / getMeasuredWidth(), ((previousPoints[0].y + previousPoints[1].y) - (points[0].y + points[1].y)) / 2 / getMeasuredHeight());
                                // The scale is the ratio of new to old finger spacing. Fingers 200
                                // pixels apart that spread to 300 give 1.5, and a move that keeps
                                // the spacing gives 1.
                                float scale = PointUtils.distance(points[0], points[1]) / PointUtils.distance(previousPoints[0], previousPoints[1]);
                                glslImageRenderer.scaleFrame(scale);
                            } else {
                                // In pinch mode with a single pointer, nothing moves and no render
                                // is requested.
                                return true;
                            }
                        } else {
                            // Single-finger pan uses the offset from the last stored point,
                            // divided by the view size, with y flipped as in the pinch branch.
                            // points[0] is updated afterwards, so the next move applies only the
                            // new change.
                            glslImageRenderer.moveFrame((event.getX() - points[0].x) / getMeasuredWidth(),
                                    (points[0].y - event.getY()) / getMeasuredHeight());
                            points[0].x = event.getX();
                            points[0].y = event.getY();
                        }

                        // Both pan branches reach this point, so each handled move queues one
                        // frame.
                        requestRender();
                        break;


                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // getPointerCount still includes the finger being lifted, so 2 means one
                        // finger remains and 1 means the last finger is leaving. With three or
                        // more fingers down, the pinch continues.
                        if (event.getPointerCount() <= 2) {
                            pinchZoomMode = false;

                            if (event.getPointerCount() == 2) {
                                // The finger that stays is copied into points[0], so the following
                                // one-finger pan measures from where that finger is, and the frame
                                // does not jump.
                                points[0].x = event.getX((index == 0) ? 1 : 0);
                                points[0].y = event.getY((index == 0) ? 1 : 0);
                            }
                        }
                        break;

                    default:
                        // Other actions are not consumed.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Hands teardown to the renderer.
     */
    public void destroy() {
        glslImageRenderer.destroy();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Parcels.unwrap takes back the InstanceState from the wrapper built in
        // onSaveInstanceState. The parent's own state nested inside it goes to super before the
        // renderer settings are applied.
        InstanceState instanceState = Parcels.unwrap(state);
        super.onRestoreInstanceState(instanceState.getSuperInstanceState());

        restoreCurrentState(instanceState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Parcels.wrap puts the snapshot in a Parcelable wrapper, which carries the parent's state
        // inside it.
        return Parcels.wrap(getCurrentState(superState));
    }

    /**
     * Snapshots the renderer's current settings together with the given parent state;
     * restoreCurrentState applies the same settings back.
     */
    public InstanceState getCurrentState(Parcelable superInstanceState) {
        return new InstanceState(
                superInstanceState,
                glslImageRenderer.getFrameSize(),
                glslImageRenderer.getFramePosition().x,
                glslImageRenderer.getFramePosition().y,
                glslImageRenderer.getFrameDropShadowLevel(),
                glslImageRenderer.getBackgroundBlurLevel(),
                glslImageRenderer.getBackgroundStrengthLevel(),
                glslImageRenderer.getEffectMode(),
                glslImageRenderer.getFrameMode(),
                glslImageRenderer.getPhotoFilterMode()
        );
    }

    /**
     * Holds the renderer settings plus the parent view's state. The parcel wrapper reads and
     * writes these fields directly and builds instances with the no-argument constructor.
     */
    public static class InstanceState {
        float frameSize;
        float framePositionX;
        float framePositionY;
        float frameDropShadowLevel;
        int backgroundBlurLevel;
        float backgroundStrengthLevel;
        EffectMode effectMode;
        FrameMode frameMode;
        FilterMode filterMode;

        Parcelable superInstanceState;

        public InstanceState() {
        }

        public InstanceState(Parcelable superInstanceState,
                             float frameSize,
                             float framePositionX,
                             float framePositionY,
                             float frameDropShadowLevel,
                             int backgroundBlurLevel,
                             float backgroundStrengthLevel,
                             EffectMode effectMode,
                             FrameMode frameMode,
                             FilterMode filterMode) {
            this.superInstanceState = superInstanceState;

            this.frameSize = frameSize;
            this.framePositionX = framePositionX;
            this.framePositionY = framePositionY;
            this.frameDropShadowLevel = frameDropShadowLevel;
            this.backgroundBlurLevel = backgroundBlurLevel;
            this.backgroundStrengthLevel = backgroundStrengthLevel;
            this.effectMode = effectMode;
            this.frameMode = frameMode;
            this.filterMode = filterMode;
        }

        public Parcelable getSuperInstanceState() {
            return superInstanceState;
        }

        public float getFrameSize() {
            return frameSize;
        }

        public float getFramePositionX() {
            return framePositionX;
        }

        public float getFramePositionY() {
            return framePositionY;
        }

        public float getFrameDropShadowLevel() {
            return frameDropShadowLevel;
        }

        public int getBackgroundBlurLevel() {
            return backgroundBlurLevel;
        }

        public float getBackgroundStrengthLevel() {
            return backgroundStrengthLevel;
        }

        public EffectMode getEffectMode() {
            return effectMode;
        }

        public FrameMode getFrameMode() {
            return frameMode;
        }

        public FilterMode getPhotoFilterMode() {
            return filterMode;
        }

        @Override
        public boolean equals(Object o) {
            // Compares the nine renderer settings, enums by reference and numbers with !=, and
            // leaves out superInstanceState. Two snapshots with the same settings but different
            // parent states therefore count as equal.
            InstanceState instanceState = (InstanceState) o;
            if (instanceState.getEffectMode() != getEffectMode()) return false;
            if (instanceState.getFrameMode() != getFrameMode()) return false;
            if (instanceState.getPhotoFilterMode() != getPhotoFilterMode()) return false;
            if (instanceState.getFrameDropShadowLevel() != getFrameDropShadowLevel()) return false;
            if (instanceState.getBackgroundBlurLevel() != getBackgroundBlurLevel()) return false;
            if (instanceState.getBackgroundStrengthLevel() != getBackgroundStrengthLevel())
                return false;
            if (instanceState.getFrameSize() != getFrameSize()) return false;
            if (instanceState.getFramePositionX() != getFramePositionX()) return false;
            if (instanceState.getFramePositionY() != getFramePositionY()) return false;
            return true;
        }
    }

    public void restoreCurrentState(InstanceState instanceState) {
        // A null state leaves the renderer unchanged.
        if (instanceState == null) return;

        // Each saved setting goes through the renderer's own setter; no render is requested here.
        glslImageRenderer.setFramePosition(
                new PointF(
                        instanceState.getFramePositionX(),
                        instanceState.getFramePositionY()
                ));
        glslImageRenderer.setBackgroundBlurLevel(instanceState.getBackgroundBlurLevel());
        glslImageRenderer.setBackgroundStrengthLevel(instanceState.getBackgroundStrengthLevel());
        glslImageRenderer.setEffectMode(instanceState.getEffectMode());
        glslImageRenderer.setFrameMode(instanceState.getFrameMode());
        glslImageRenderer.setFrameSize(instanceState.getFrameSize());
        glslImageRenderer.setFrameDropShadowLevel(instanceState.getFrameDropShadowLevel());
        glslImageRenderer.setPhotoFilterMode(instanceState.getPhotoFilterMode());

    }

    public int getBackgroundBlurLevel() {
        return glslImageRenderer.getBackgroundBlurLevel();
    }

    public float getBackgroundStrengthLevel() {
        return glslImageRenderer.getBackgroundStrengthLevel();
    }

    public EffectMode getEffectMode() {
        return glslImageRenderer.getEffectMode();
    }

    public float getFrameDropShadowLevel() {
        return glslImageRenderer.getFrameDropShadowLevel();
    }

    public FrameMode getFrameMode() {
        return glslImageRenderer.getFrameMode();
    }

    public float getFrameSize() {
        return glslImageRenderer.getFrameSize();
    }

    public FilterMode getPhotoFilterMode() {
        return glslImageRenderer.getPhotoFilterMode();
    }

    /**
     * Returns the dialog the renderer provides for the selected frame.
     */
    public DialogFragment getSelectedFrameEditDialogFragment() {
        return glslImageRenderer.getSelectedFrameEditDialogFragment();
    }

    public void loadFrameBitmap(int width, int height) {
        glslImageRenderer.loadFrameBitmap(width, height);
    }

    public void refreshFrameExtra() {
        glslImageRenderer.refreshFrameExtra();
    }

    public void setBackgroundBlurLevel(int level) {
        glslImageRenderer.setBackgroundBlurLevel(level);
    }

    public void setBackgroundStrengthLevel(float level) {
        glslImageRenderer.setBackgroundStrengthLevel(level);
    }

    public void setDropShadowBitmap(Bitmap dropShadowBitmap) {
        glslImageRenderer.setDropShadowBitmap(dropShadowBitmap);
    }

    public void setEffectMode(EffectMode mode) {
        glslImageRenderer.setEffectMode(mode);
        // Unlike the other setters here, this one also requests a redraw, so an effect change
        // shows at once.
        requestRender();
    }

    public void setFrameDropShadowLevel(float level) {
        glslImageRenderer.setFrameDropShadowLevel(level);
    }

    public void setFrameMode(FrameMode frameMode) {
        glslImageRenderer.setFrameMode(frameMode);
    }

    public void setFrameSize(float frameSize) {
        glslImageRenderer.setFrameSize(frameSize);
    }

    public void setImageBitmap(Bitmap bitmap) {
        glslImageRenderer.setImageBitmap(bitmap);
    }

    public void setPhotoFilterMode(FilterMode filterMode) {
        glslImageRenderer.setPhotoFilterMode(filterMode);
    }

    public void setWatermarkBitmap(Bitmap watermarkBitmap) {
        glslImageRenderer.setWatermarkBitmap(watermarkBitmap);
    }
}
