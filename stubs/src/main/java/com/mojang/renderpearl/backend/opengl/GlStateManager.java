// Stand-in for the game's GlStateManager (Blaze3D OpenGL backend): program calls into real GL.
package com.mojang.renderpearl.backend.opengl;

import org.lwjgl.opengl.GL20C;

public final class GlStateManager {
    public static void _glUseProgram(int program) { GL20C.glUseProgram(program); }

    public static void glDeleteProgram(int program) { GL20C.glDeleteProgram(program); }
}
