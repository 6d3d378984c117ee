/*
 * Builds a filter chain for a background image: one colour filter chosen by the effect mode, then
 * the single Gaussian blur instance repeated blur-level times. Changing the mode or blur level
 * rebuilds the chain through runOnDraw. Strength goes straight into the colour filters without a
 * rebuild. The two RGB filters are fixed at white and black and back the two fade modes.
 */
package com.lannovan.hipception.glsl.ex;

import com.lannovan.hipception.glsl.GLSLProgramBase;
import com.lannovan.hipception.glsl.GLSLProgramGaussianBlur2;
import com.lannovan.hipception.glsl.GLSLProgramGrayscale;
import com.lannovan.hipception.glsl.GLSLProgramGroup;
import com.lannovan.hipception.glsl.GLSLProgramNormal;
import com.lannovan.hipception.glsl.GLSLProgramRGB;
import com.lannovan.hipception.glsl.GLSLProgramSepia;

public class GLSLProgramBackgroundDrawer extends GLSLProgramGroup {
    public enum EffectMode {
        EFFECT_BW,
        EFFECT_NONE,
        EFFECT_BLACK_FADE,
        EFFECT_WHITE_FADE,
        EFFECT_SEPIA
    }

    GLSLProgramNormal normalFilter;
    GLSLProgramGrayscale grayscaleFilter;
    GLSLProgramSepia sepiaFilter;
    GLSLProgramRGB whiteFilter;
    GLSLProgramRGB blackFilter;
    GLSLProgramGaussianBlur2 blurFilter;

    EffectMode effectMode = getDefaultEffectMode();
    int blurLevel = 0;
    float strengthLevel = 0.5f;

    /**
     * Every filter is added once and merged before the setters run; setBlurLevel then hands over a
     * rebuild that replaces this first list with the normal filter and zero blur passes.
     */
    public GLSLProgramBackgroundDrawer() {
        blurFilter = new GLSLProgramGaussianBlur2();

        addFilter(normalFilter = new GLSLProgramNormal(), false);
        addFilter(grayscaleFilter = new GLSLProgramGrayscale(), false);
        addFilter(sepiaFilter = new GLSLProgramSepia(), false);
        addFilter(whiteFilter = new GLSLProgramRGB(1.0f, 1.0f, 1.0f), false);
        addFilter(blackFilter = new GLSLProgramRGB(0.0f, 0.0f, 0.0f), false);
        addFilter(blurFilter, false);
        addFilter(blurFilter, false);

        updateMergedFilters(true);

        setBlurLevel(blurLevel);
        setStrengthLevel(strengthLevel);
    }

    public static EffectMode getDefaultEffectMode() {
        return EffectMode.EFFECT_NONE;
    }

    private void rearrangeFilters() {
        // The rebuild is handed to runOnDraw, and the anonymous class reads effectMode and
        // blurLevel when run executes, not when this method is called, so several setter calls
        // before it runs all see the latest values.
        runOnDraw(new Runnable() {
            public void run() {
                removeAllFilters();

                GLSLProgramBase bgFilter = normalFilter;
                // Switching on a null mode throws NullPointerException, so setEffectMode(null)
                // fails inside run instead of falling back to normalFilter.
                switch (getEffectMode()) {
                    case EFFECT_BW:
                        bgFilter = grayscaleFilter;
                        break;

                    case EFFECT_BLACK_FADE:
                        bgFilter = blackFilter;
                        break;

                    case EFFECT_WHITE_FADE:
                        bgFilter = whiteFilter;
                        break;

                    case EFFECT_NONE:
                        bgFilter = normalFilter;
                        break;

                    case EFFECT_SEPIA:
                        bgFilter = sepiaFilter;
                        break;
                }

                addFilter(bgFilter, false);

                // The same blurFilter object is added once per level: blurLevel 2 gives bgFilter,
                // blurFilter, blurFilter, and zero or negative levels add none.
                for (int i = 0; i < blurLevel; i++) {
                    addFilter(blurFilter, false);
                }

                updateMergedFilters(true);
            }
        });
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public EffectMode getEffectMode() {
        return effectMode;
    }

    public float getStrengthLevel() {
        return strengthLevel;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
        rearrangeFilters();
    }

    public void setEffectMode(EffectMode effectMode) {
        this.effectMode = effectMode;
        rearrangeFilters();
    }

    /**
     * Only the four colour filters receive the strength; normalFilter and blurFilter are
     * untouched, and the chain is not rebuilt.
     */
    public void setStrengthLevel(float strengthLevel) {
        this.strengthLevel = strengthLevel;

        sepiaFilter.setStrength(strengthLevel);
        grayscaleFilter.setStrength(strengthLevel);
        whiteFilter.setStrength(strengthLevel);
        blackFilter.setStrength(strengthLevel);
    }
}
