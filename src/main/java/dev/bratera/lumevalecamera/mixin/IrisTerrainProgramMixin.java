/*
 * Passes shader source created by Iris's ShaderCreator through OcclusionShader.patchIris along
 * with its name and type text, using the result in place of the original. Being pseudo with
 * require = 0, it is skipped without error when Iris is missing.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.OcclusionShader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.programs.ShaderCreator", remap = false)
public abstract class IrisTerrainProgramMixin {
    /**
     * argsOnly with ordinal = 1 picks the second String argument of createShader as the value
     * swapped for the patched text.
     */
    @ModifyVariable(
            method = "createShader",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 1,
            require = 0
    )
    private static String betterPerspective$terrain(String source, String name,
                                                    @Coerce Object type, String configs) {
        return OcclusionShader.patchIris(name, type.toString(), source);
    }
}
