// Stand-in for Iris's ShaderCreator (target of the mod's IrisTerrainProgramMixin).
package net.irisshaders.iris.pipeline.programs;

import net.irisshaders.iris.gl.shader.ShaderType;

public final class ShaderCreator {
    public static int createShader(String name, ShaderType type, String source) {
        return type.compile(name, source);
    }
}
