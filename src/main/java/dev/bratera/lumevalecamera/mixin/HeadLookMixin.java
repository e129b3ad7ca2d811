/*
 * After the avatar renderer fills its render state, adjusts head rotation for the local player
 * only; other avatars are untouched. During a respawn blend the head is centered at zero yaw and
 * pitch. Otherwise, when the controller reports head following, the angles come from the
 * controller's head yaw and pitch.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.CameraController;
import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public abstract class HeadLookMixin {
    @Inject(
            method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("RETURN")
    )
    private void betterPerspective$head(Avatar avatar, AvatarRenderState state, float delta, CallbackInfo info) {
        Minecraft client = Minecraft.getInstance();
        CameraController camera = LumevaleCamera.CAMERA;
        // The blend is checked first, so it wins over head following whenever both apply.
        if (avatar == client.player && camera.respawnBlend() > 0.0D) {
            state.xRot = 0F;
            state.yRot = 0F;
        } else if (avatar == client.player && camera.headFollowing(client)) {
            state.yRot = (float) camera.head.yaw();
            state.xRot = (float) camera.head.pitch();
        }
    }
}
