/*
 * Hooks the HUD so the camera mod can hide it during death and respawn transitions, and move,
 * restyle or hide the crosshair in shoulder view. The crosshair hooks share two per-instance
 * fields. The HEAD hook on extractCrosshair resets them, may cache a CrosshairContext and may push
 * a pose matrix. The redirects inside the method read that cache, and the RETURN hook pops the
 * matrix only when one was pushed. When the camera reports itself inactive, each hook leaves
 * vanilla behaviour in place.
 */
package dev.bratera.lumevalecamera.mixin;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import dev.bratera.lumevalecamera.CrosshairConfig;
import dev.bratera.lumevalecamera.CrosshairContext;
import dev.bratera.lumevalecamera.CrosshairRenderer;
import dev.bratera.lumevalecamera.DeathTransition;
import dev.bratera.lumevalecamera.LumevaleCamera;
import dev.bratera.lumevalecamera.RespawnScene;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class HudMixin {
    /**
     * True only between the pushMatrix in lumevale$position and the popMatrix in lumevale$restore,
     * which keeps each frame's push and pop balanced.
     */
    @Unique private boolean lumevale$shifted;
    /**
     * Context read once per crosshair pass by lumevale$position and reused by lumevale$style; null
     * when styling is off or an early return skipped the read.
     */
    @Unique private CrosshairContext lumevale$context;

    /**
     * Cancels the whole HUD while the player is dead (if the death camera is on) and for as long
     * as the respawn blend is above zero. During the blend, unless the camera is entering the
     * world, the captured respawn scene is drawn instead at an opacity derived from the blend.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void bpDeathHud(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        final var client = Minecraft.getInstance();
        final var camera = LumevaleCamera.CAMERA;
        if (!camera.active(client)) return;

        if (LumevaleCamera.config.deathCamera && client.player.isDeadOrDying()) {
            callback.cancel();
            return;
        }

        final double blend = camera.respawnBlend();
        if (blend > 0.0) {
            if (!camera.enteringWorld()) {
                RespawnScene.draw(graphics, DeathTransition.sceneOpacity(blend, camera.compactArrival()));
            }
            callback.cancel();
        }
    }

    @Inject(method = "extractCrosshair", at = @At("HEAD"), cancellable = true)
    private void lumevale$position(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        // Reset first so a shift or context left from the previous frame never carries into this
        // one.
        this.lumevale$shifted = false;
        this.lumevale$context = null;

        final var client = Minecraft.getInstance();
        final var camera = LumevaleCamera.CAMERA;
        if (!camera.active(client)) return;
        // The crosshair is hidden outright during respawn blends, the flying, tripod and looking
        // modes, and whenever flight aim is hidden.
        if (camera.respawnBlend() > 0.0 || camera.flying() || camera.tripod() || camera.looking()
                || camera.hideFlightAim(client)) {
            callback.cancel();
            return;
        }

        final CrosshairConfig settings = LumevaleCamera.config.crosshair;
        if (settings.enabled) {
            this.lumevale$context = CrosshairContext.read(client, settings);
            if (!this.lumevale$context.visible()) {
                callback.cancel();
                return;
            }
        }
        // With showThird off, rear third person gets no crosshair even before the shoulder checks
        // run.
        if (!settings.showThird && client.options.getCameraType() == CameraType.THIRD_PERSON_BACK) {
            callback.cancel();
            return;
        }
        // Only shoulder view in rear third person is repositioned; every other case keeps the
        // vanilla centred crosshair.
        if (!camera.shoulder() || client.options.getCameraType() != CameraType.THIRD_PERSON_BACK) return;
        // The cursor fractions are measured from the screen centre at 0.5, so cursorX 0.75 on a
        // 400-wide GUI shifts the crosshair (0.75 - 0.5) * 400 = 100 pixels right.
        if (camera.cursorAim(client)) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(
                    (float) ((camera.cursorX() - 0.5) * graphics.guiWidth()),
                    (float) ((camera.cursorY() - 0.5) * graphics.guiHeight()));
            this.lumevale$shifted = true;
            return;
        }
        if (camera.stableFishingAim(client) || camera.stableWeaponAim(client)) return;

        final Camera mainCamera = client.gameRenderer.mainCamera();
        final float tickDelta = deltaTracker.getGameTimeDeltaPartialTick(true);
        // A missed ray gives no target. With orbit360 the crosshair then stays centred; otherwise
        // it aims at a point 64 blocks along the player's view from the eyes.
        Vec3 target = client.hitResult != null && client.hitResult.getType() != HitResult.Type.MISS
                ? client.hitResult.getLocation() : null;
        if (target == null && LumevaleCamera.config.orbit360) return;
        if (target == null)
            target = client.player.getEyePosition(tickDelta)
                    .add(client.player.getViewVector(tickDelta).scale(64.0));

        // Project the aim target into screen space relative to the camera's basis vectors.
        final Vec3 offset = target.subtract(mainCamera.position());
        final Vector3fc forward = mainCamera.forwardVector();
        final Vector3fc left = mainCamera.leftVector();
        final Vector3fc up = mainCamera.upVector();
        // Depth is the target offset projected onto the camera's forward axis.
        final double depth = offset.x * forward.x() + offset.y * forward.y() + offset.z * forward.z();
        // At or near zero depth, or behind the camera, the division below would blow up or flip
        // sides, so the crosshair is hidden instead.
        if (depth <= 0.05) {
            callback.cancel();
            return;
        }

        // Pixels per world unit at depth 1: guiHeight / (2 tan(fov/2)). For example, fov 90 and
        // guiHeight 240 give 240 / 2 = 120, so a point 1 unit up at depth 2 lands 60 pixels above
        // centre.
        final double scale = graphics.guiHeight() / (2.0 * Math.tan(Math.toRadians(mainCamera.getFov()) * 0.5));
        // Negated because screen x grows rightward against the left vector, and screen y grows
        // downward against the up vector.
        final int screenX = (int) Math.round(-(offset.x * left.x() + offset.y * left.y()
                + offset.z * left.z()) * scale / depth);
        final int screenY = (int) Math.round(-(offset.x * up.x() + offset.y * up.y()
                + offset.z * up.z()) * scale / depth);
        // Targets within 8 pixels of an edge hide the crosshair; on a 400-wide GUI, any |screenX|
        // above 192 does.
        if (Math.abs(screenX) > graphics.guiWidth() / 2 - 8
                || Math.abs(screenY) > graphics.guiHeight() / 2 - 8) {
            callback.cancel();
            return;
        }

        // Popped by lumevale$restore once extractCrosshair returns.
        graphics.pose().pushMatrix();
        graphics.pose().translate(screenX, screenY);
        this.lumevale$shifted = true;
    }

    /**
     * Lets vanilla's first-person-only check also pass in rear third person while shoulder view is
     * active, so the native crosshair path runs there.
     */
    @Redirect(method = "extractCrosshair",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/client/CameraType;isFirstPerson()Z"))
    private boolean lumevale$showNative(CameraType type) {
        final var client = Minecraft.getInstance();
        return type.isFirstPerson() || LumevaleCamera.CAMERA.active(client)
                && LumevaleCamera.CAMERA.shoulder() && type == CameraType.THIRD_PERSON_BACK;
    }

    /**
     * Replaces the first sprite blit of extractCrosshair with CrosshairRenderer whenever styling
     * is enabled and the camera is active; otherwise the blit is passed through unchanged.
     */
    @Redirect(method = "extractCrosshair",
              at = @At(value = "INVOKE", ordinal = 0,
                       target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/renderpearl/api/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIII)V"))
    private void lumevale$style(GuiGraphicsExtractor graphics, RenderPipeline pipeline,
            Identifier sprite, int x, int y, int width, int height) {
        final var client = Minecraft.getInstance();
        final CrosshairConfig settings = LumevaleCamera.config.crosshair;
        if (!LumevaleCamera.CAMERA.active(client) || !settings.enabled) {
            graphics.blitSprite(pipeline, sprite, x, y, width, height);
            return;
        }

        final CrosshairContext context = this.lumevale$context == null
                ? CrosshairContext.read(client, settings)
                : this.lumevale$context;
        graphics.pose().pushMatrix();
        // When guiWidth - 15 is odd, shifts half a pixel so the 15-pixel sprite sits exactly
        // centred: width 400 gives 385, so a 0.5 shift; width 401 gives 386, so none.
        if (settings.centered) graphics.pose().translate(
                (graphics.guiWidth() - 15 & 1) * 0.5f,
                (graphics.guiHeight() - 15 & 1) * 0.5f);
        CrosshairRenderer.draw(graphics, pipeline, sprite, x, y, width, height, settings,
                CrosshairRenderer.opening(client, context), context.style(), context.color());
        graphics.pose().popMatrix();
    }

    /**
     * Reports each debug entry checked in extractCrosshair as disabled when styling and
     * hideDebugAxes are both on; isCurrentlyEnabled is then not called at all.
     */
    @Redirect(method = "extractCrosshair",
              at = @At(value = "INVOKE",
                       target = "Lnet/minecraft/client/gui/components/debug/DebugScreenEntryList;isCurrentlyEnabled(Lnet/minecraft/resources/Identifier;)Z"))
    private boolean lumevale$debug(DebugScreenEntryList entries, Identifier group) {
        final var client = Minecraft.getInstance();
        return (!LumevaleCamera.CAMERA.active(client) || !LumevaleCamera.config.crosshair.enabled
                || !LumevaleCamera.config.crosshair.hideDebugAxes) && entries.isCurrentlyEnabled(group);
    }

    /**
     * Undoes the translation pushed by lumevale$position, if any, and clears the flag.
     */
    @Inject(method = "extractCrosshair", at = @At("RETURN"))
    private void lumevale$restore(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        if (this.lumevale$shifted) {
            graphics.pose().popMatrix();
            this.lumevale$shifted = false;
        }
    }
}
