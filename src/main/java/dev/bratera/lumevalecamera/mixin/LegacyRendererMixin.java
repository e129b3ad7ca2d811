/*
 * Wraps GameRenderer.pick(float) so the shared LumevaleCamera.CAMERA brackets each pick: beginPick
 * runs first with the client and partial tick, and endPick runs once the method returns.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The field of view is adjusted in CameraMixin (Camera.calculateFov), so only the pick hooks
 * stand here.
 */
@Mixin(GameRenderer.class)
public abstract class LegacyRendererMixin {
    @Inject(method = "pick(F)V", at = @At("HEAD"))
    private void betterPerspective$pickStart(float partial, CallbackInfo ci) {
        // The HEAD injection fires before any of pick's own logic, so whatever beginPick sets is
        // in place for the whole pick.
        LumevaleCamera.CAMERA.beginPick(Minecraft.getInstance(), partial);
    }

    @Inject(method = "pick(F)V", at = @At("RETURN"))
    private void betterPerspective$pickEnd(float partial, CallbackInfo ci) {
        // Pairs with beginPick but is given only the client, not the partial tick.
        LumevaleCamera.CAMERA.endPick(Minecraft.getInstance());
    }

}
