package com.lannovan.hipception.glsl.filter;

/**
 * A soft warm glow: brighter, less contrast, shadows lifted toward amber. The result is blended
 * with the original image by mixturePercent.
 */
public class GLSLProgramFilterRise extends GLSLProgramGradingFilter {

    public GLSLProgramFilterRise() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.08, 0.9, 1.0);\n" +
                "    result = result * 0.9 + vec3(0.1, 0.08, 0.04);\n");
    }
}
