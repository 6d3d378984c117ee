package com.lannovan.hipception.glsl.filter;

/**
 * Vintage: half sepia, less contrast and saturation, a warm lift. The result is blended with the
 * original image by mixturePercent.
 */
public class GLSLProgramFilterEarlybird extends GLSLProgramGradingFilter {

    public GLSLProgramFilterEarlybird() {
        super("    vec3 sepia = vec3(dot(irgb, vec3(0.393, 0.769, 0.189)),\n" +
                "                      dot(irgb, vec3(0.349, 0.686, 0.168)),\n" +
                "                      dot(irgb, vec3(0.272, 0.534, 0.131)));\n" +
                "    vec3 result = BrightnessContrastSaturation(mix(irgb, sepia, 0.5), 1.05, 0.9, 0.9);\n" +
                "    result += vec3(0.06, 0.03, 0.0);\n");
    }
}
