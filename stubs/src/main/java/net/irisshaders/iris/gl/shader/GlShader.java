// Stand-in for Iris's GlShader (target of the mod's IrisTerrainMixin).
package net.irisshaders.iris.gl.shader;

public final class GlShader {
    public static int createShader(ShaderType type, String name, String source) {
        return type.compile(name, source);
    }
}
