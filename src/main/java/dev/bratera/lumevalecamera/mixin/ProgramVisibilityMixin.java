/*
 * Keeps OcclusionShader in step with OpenGL programs: after each program is bound it may upload
 * its values to that program, and before a program is deleted it is told to drop anything held for
 * that id.
 */
package dev.bratera.lumevalecamera.mixin;

import com.mojang.renderpearl.backend.opengl.GlStateManager;

import dev.bratera.lumevalecamera.OcclusionShader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GlStateManager.class)
public abstract class ProgramVisibilityMixin {
    @Inject(method = "_glUseProgram", at = @At("RETURN"))
    private static void betterPerspective$upload(int programId, CallbackInfo callback) {
        OcclusionShader.upload(programId);
    }

    /**
     * Runs at HEAD so cleanup happens while the id still names a live program.
     */
    @Inject(method = "glDeleteProgram", at = @At("HEAD"))
    private static void betterPerspective$delete(int programId, CallbackInfo callback) {
        OcclusionShader.delete(programId);
    }
}
