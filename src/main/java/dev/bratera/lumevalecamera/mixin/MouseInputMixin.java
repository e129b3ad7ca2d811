package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseInputMixin {
    /**
     * Motion that the controller used for the camera does not also turn the player.
     */
    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void lumevale$turn(double dx, double dy, CallbackInfo info) {
        if (LumevaleCamera.CAMERA.mouse(dx, dy)) info.cancel();
    }

    /**
     * A wheel step that the controller used does not also scroll the hotbar.
     */
    @Inject(method = "scrollHotbar", at = @At("HEAD"), cancellable = true)
    private void lumevale$scroll(double delta, CallbackInfo info) {
        if (LumevaleCamera.CAMERA.scroll(delta)) info.cancel();
    }
}
