/*
 * Rewrites shader source as Iris's GlShader creates a shader, passing the name and type text to
 * OcclusionShader.patchIris and using whatever string it returns. The target is named by string
 * and marked pseudo with require = 0, so nothing fails when that class or method is absent.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.OcclusionShader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.gl.shader.GlShader", remap = false)
public abstract class IrisTerrainMixin {
    /**
     * With argsOnly, ordinal = 1 selects the second String argument of createShader as the value
     * replaced.
     */
    @ModifyVariable(
            method = "createShader",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 1,
            require = 0
    )
    private static String betterPerspective$terrain(String source, @Coerce Object type,
                                                    String name, String defines) {
        return OcclusionShader.patchIris(name, type.toString(), source);
    }
}
