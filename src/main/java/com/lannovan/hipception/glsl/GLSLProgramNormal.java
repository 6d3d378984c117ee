/*
 * Adds nothing to GLSLProgramBase and uses its no-argument constructor.
 */
package com.lannovan.hipception.glsl;

public class GLSLProgramNormal extends GLSLProgramBase {
}
