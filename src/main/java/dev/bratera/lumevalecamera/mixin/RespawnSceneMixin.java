/*
 * Drives RespawnScene's frame cycle from the game renderer. After the world is rendered, the main
 * render target is captured. After the whole frame, endFrame runs, and close releases the scene
 * when the renderer closes.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.RespawnScene;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class RespawnSceneMixin {
    /**
     * Capturing at the end of renderLevel takes the world image before the HUD is drawn over it.
     */
    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void bpCapture(CallbackInfo callback) {
        RespawnScene.capture(((GameRenderer) (Object) this).mainRenderTarget());
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void bpRelease(CallbackInfo callback) {
        RespawnScene.endFrame();
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void bpClose(CallbackInfo callback) {
        RespawnScene.close();
    }
}
