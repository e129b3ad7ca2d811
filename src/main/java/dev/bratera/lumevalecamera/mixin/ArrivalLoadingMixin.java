/*
 * Replaces the level-loading screen with the respawn scene while the camera controller reports a
 * loading transition. The replacement lasts at most six seconds of one continuous transition,
 * after which vanilla rendering takes over again.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;
import dev.bratera.lumevalecamera.RespawnScene;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelLoadingScreen.class)
public abstract class ArrivalLoadingMixin {
    /**
     * Start of the current transition in System.nanoTime units. Zero means not started, and it is
     * reset to zero whenever no transition is active, so each new transition gets a fresh six
     * seconds.
     */
    @Unique private long bpSince;

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void bpLoading(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tick, CallbackInfo info) {
        if (!LumevaleCamera.CAMERA.transitionLoading()) { bpSince = 0L; return; }
        long now = System.nanoTime();
        if (bpSince == 0L) bpSince = now;
        // Example: at 6.2 s elapsed the time test fails and vanilla draws. Vanilla is also kept
        // whenever draw returns false.
        if (now - bpSince < 6_000_000_000L && RespawnScene.draw(graphics, 1.0D)) info.cancel();
    }
}
