/*
 * Hands three client decisions to the camera controller. The perspective key's cycle is replaced
 * by the controller's next view. Attack and item use are both stopped at their start whenever
 * LumevaleCamera.CAMERA.blockInteraction() answers true, which the free-camera tests use to keep
 * the player from swinging or placing blocks.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class InteractionMixin {
    /**
     * The perspective key goes through the configured F5 views instead of the game's cycle.
     */
    @Redirect(method = "handleKeybinds", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/CameraType;cycle()Lnet/minecraft/client/CameraType;"))
    private CameraType lumevale$perspective(CameraType type) {
        return LumevaleCamera.CAMERA.nextPerspective(type);
    }

    /**
     * Setting false as the return value at HEAD cancels the method, so none of the game's attack
     * code runs for that press.
     */
    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void lumevale$attack(CallbackInfoReturnable<Boolean> info) {
        if (LumevaleCamera.CAMERA.blockInteraction()) info.setReturnValue(false);
    }

    /**
     * startUseItem returns nothing, so cancel() alone skips the whole use for that press.
     */
    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void lumevale$use(CallbackInfo info) {
        if (LumevaleCamera.CAMERA.blockInteraction()) info.cancel();
    }
}
