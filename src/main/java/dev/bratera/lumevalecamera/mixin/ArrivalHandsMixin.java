/*
 * Cancels the first-person hands-and-items pass before it draws anything whenever the shared
 * camera controller says hands should be hidden for the current client; otherwise vanilla drawing
 * runs unchanged.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class ArrivalHandsMixin {
    @Inject(method = "submitHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void bpExternalView(CallbackInfo info) {
        if (LumevaleCamera.CAMERA.hideHands(Minecraft.getInstance())) info.cancel();
    }
}
