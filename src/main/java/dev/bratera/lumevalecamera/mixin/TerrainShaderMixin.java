/*
 * Routes the shader source through OcclusionShader.patch before compilation, along with the
 * shader's name and stage. The string that comes back replaces the source argument, so whatever
 * patch returns is what gets compiled.
 */
package dev.bratera.lumevalecamera.mixin;

import com.mojang.renderpearl.backend.opengl.GlShaderCompiler;

import dev.bratera.lumevalecamera.OcclusionShader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hands the game's own terrain shaders to OcclusionShader.patch; ordinal 2 is the source.
 */
@Mixin(GlShaderCompiler.class)
public abstract class TerrainShaderMixin {
    @ModifyVariable(method = "compileShader", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private static String betterPerspective$terrain(String source, String name, String stage) {
        return OcclusionShader.patch(name, stage, source);
    }
}
