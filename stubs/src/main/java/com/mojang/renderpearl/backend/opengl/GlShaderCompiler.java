// Stand-in for the game's shader compiler (Blaze3D OpenGL backend): compiles GLSL with real GL.
package com.mojang.renderpearl.backend.opengl;

import static org.lwjgl.opengl.GL20C.*;

public final class GlShaderCompiler {
    public static int compileShader(String name, String stage, String source) {
        int shader = glCreateShader(stage.equals("vertex") ? GL_VERTEX_SHADER : GL_FRAGMENT_SHADER);
        glShaderSource(shader, source);
        glCompileShader(shader);
        if (glGetShaderi(shader, GL_COMPILE_STATUS) == 0)
            throw new IllegalStateException(name + " " + stage + ": " + glGetShaderInfoLog(shader));
        return shader;
    }
}
