package com.lannovan.hipception.glsl.filter;

/**
 * Faded and soft: lower contrast and saturation, shadows lifted to a warm grey. The result is
 * blended with the original image by mixturePercent.
 */
public class GLSLProgramFilterSierra extends GLSLProgramGradingFilter {

    public GLSLProgramFilterSierra() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.0, 0.8, 0.85);\n" +
                "    result = result * 0.85 + vec3(0.12, 0.11, 0.09);\n");
    }
}
