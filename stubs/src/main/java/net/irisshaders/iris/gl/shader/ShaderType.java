// Stand-in for Iris's ShaderType: the shader stage (only the fragment stage is used), compiled with real GL.
package net.irisshaders.iris.gl.shader;

import org.lwjgl.opengl.GL20C;

public enum ShaderType {
    FRAGMENT;

    public int compile(String name, String source) {
        int shader = GL20C.glCreateShader(GL20C.GL_FRAGMENT_SHADER);
        GL20C.glShaderSource(shader, source);
        GL20C.glCompileShader(shader);
        if (GL20C.glGetShaderi(shader, GL20C.GL_COMPILE_STATUS) == 0)
            throw new IllegalStateException(name + ": " + GL20C.glGetShaderInfoLog(shader));
        return shader;
    }
}
