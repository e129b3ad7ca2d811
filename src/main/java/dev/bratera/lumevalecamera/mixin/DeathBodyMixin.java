/*
 * Hooks two steps of level extraction. After the block outline is extracted, it clears the outline
 * during the death camera or a respawn blend. After visible entities are extracted, it hands the
 * render state to LocalDeathBody together with the partial tick and the entity render dispatcher.
 * The level renderer is shadowed only to reach that dispatcher.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.CameraController;
import dev.bratera.lumevalecamera.LocalDeathBody;
import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelExtractor.class)
public abstract class DeathBodyMixin {
    @Shadow @Final private LevelRenderer levelRenderer;

    @Inject(method = "extractBlockOutline", at = @At("TAIL"))
    private void bpNoTarget(Camera camera, LevelRenderState state, CallbackInfo info) {
        Minecraft client = Minecraft.getInstance();
        CameraController controller = LumevaleCamera.CAMERA;
        // && binds tighter than ||, so the death-camera setting gates only the dying case, while a
        // positive respawn blend hides the outline on its own. client.player is read only after
        // active(client) returns true.
        if (controller.active(client) && (client.player.isDeadOrDying() && LumevaleCamera.config.deathCamera || controller.respawnBlend() > 0.0D)) state.blockOutlineRenderState = null;
    }

    @Inject(method = "extractVisibleEntities", at = @At("TAIL"))
    private void bpBody(Camera camera, Frustum frustum, DeltaTracker tracker, LevelRenderState state, CallbackInfo info) {
        LocalDeathBody.extract(Minecraft.getInstance(), state, tracker.getGameTimeDeltaPartialTick(true), levelRenderer.entityRenderDispatcher());
    }
}
