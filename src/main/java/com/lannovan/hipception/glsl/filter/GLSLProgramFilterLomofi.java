package com.lannovan.hipception.glsl.filter;

/**
 * Lomo look: strong contrast and saturation. The result is blended with the original image by
 * mixturePercent.
 */
public class GLSLProgramFilterLomofi extends GLSLProgramGradingFilter {

    public GLSLProgramFilterLomofi() {
        super("    vec3 result = BrightnessContrastSaturation(irgb, 1.0, 1.35, 1.4);\n");
    }
}
