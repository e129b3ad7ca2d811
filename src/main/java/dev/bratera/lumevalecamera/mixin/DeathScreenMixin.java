/*
 * Rewrites the death screen's flow when the death camera is enabled outside hardcore. During the
 * intro, a pending respawn or the automatic sequence, the exit buttons are hidden and only a skip
 * button shows. Respawn requests can come from the vanilla button, the automatic timer or a skip,
 * and they mark the respawn pending and start the controller's death return. bpFinish then sends
 * the real respawn once the return and the respawn scene's exit are ready, or after a timeout, and
 * bpSent blocks any second request.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;
import dev.bratera.lumevalecamera.RespawnScene;
import dev.bratera.lumevalecamera.UiText;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DeathScreen.class)
public abstract class DeathScreenMixin extends Screen {
    /**
     * Set when the player skips or presses respawn; it ends the intro early.
     */
    @Unique private boolean bpSkipped;
    @Unique private boolean bpPending;
    @Unique private boolean bpSent;
    /**
     * Decided once in init: true when the player's own death screen would not be shown and the
     * automatic sequence is configured.
     */
    @Unique private boolean bpAutomatic;
    @Unique private long bpPendingSince;
    @Unique private Button bpSkip;
    @Shadow private int delayTicker;
    @Shadow @Final private boolean hardcore;
    @Shadow @Final private LocalPlayer player;
    @Shadow @Final private List<Button> exitButtons;

    protected DeathScreenMixin(Component title) {
        super(title);
    }

    @Unique
    private boolean bpEnabled() {
        return !hardcore && LumevaleCamera.config.enabled && LumevaleCamera.config.deathCamera;
    }

    @Unique
    private boolean bpIntro() {
        // delayTicker counts ticks, so seconds are multiplied by 20. Example: a 3 s intro stays
        // hidden until delayTicker reaches 60.
        return bpEnabled() && !bpSkipped && delayTicker < LumevaleCamera.config.deathIntroSeconds * 20.0D;
    }

    @Unique
    private boolean bpHidden() { return bpIntro() || bpPending || bpAutomatic; }

    @Unique
    private void bpSync() {
        for (int i = 0; i < exitButtons.size(); i++) {
            Button button = exitButtons.get(i);
            button.visible = !bpHidden();
            // On screens at least 180 tall, buttons are stacked 24 px apart, starting 80 px above
            // the bottom.
            if (bpEnabled() && height >= 180) button.setY(height - 80 + i * 24);
        }
        if (bpSkip != null) bpSkip.visible = bpHidden();
    }

    @Unique
    private void bpFinish() {
        // The respawn happens only if it is still pending, this screen's player is still the
        // client's player, and that player is dead.
        if (bpPending && minecraft.player == player && player.isDeadOrDying()) {
            bpPending = false;
            bpSent = true;
            player.respawn();
        }
        bpSync();
    }

    @Unique
    private void bpSkip() {
        bpSkipped = true;
        // Skipping the automatic sequence before its timer fires makes the respawn pending right
        // away, so bpFinish respawns at once without waiting for the death return.
        if (bpAutomatic && !bpPending) bpPending = true;
        if (bpPending) bpFinish();
        bpSync();
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void bpInit(CallbackInfo info) {
        bpAutomatic = bpEnabled() && !player.shouldShowDeathScreen() && LumevaleCamera.config.automaticDeathSequence;
        bpSkip = addRenderableWidget(Button.builder(UiText.c("Pular animação"), button -> bpSkip()).bounds(width / 2 - 80, height - 34, 160, 20).build());
        bpSync();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void bpTick(CallbackInfo info) {
        // The automatic respawn waits at least 1.5 s even with a shorter intro. Example: a 1 s
        // intro fires at delayTicker 30.
        if (bpAutomatic && !bpPending && !bpSent && delayTicker >= Math.max(1.5D, LumevaleCamera.config.deathIntroSeconds) * 20.0D) {
            bpPending = true;
            bpPendingSince = System.nanoTime();
            LumevaleCamera.CAMERA.beginDeathReturn();
        }
        // The timeout is max(8, approach + 6) seconds. Example: an approach of 4 s gives 10 s, and
        // 1 s gives 8 s. && binds before ||, so either ready-and-rendered or the timeout finishes.
        if (bpPending && (LumevaleCamera.CAMERA.deathReturnReady() && RespawnScene.exitRendered() || System.nanoTime() - bpPendingSince > Math.max(8.0D, LumevaleCamera.config.deathApproachSeconds + 6.0D) * 1_000_000_000L)) bpFinish();
        bpSync();
    }

    /**
     * Intercepts the respawn call inside the vanilla respawn button's handler. It respawns
     * directly when the feature is off or respawnSeconds is at most zero. Repeated clicks while a
     * respawn is pending or sent are ignored.
     */
    @Redirect(method = "lambda$init$0", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;respawn()V"))
    private void bpRespawn(LocalPlayer instance) {
        if (!bpEnabled() || LumevaleCamera.config.respawnSeconds <= 0.0D) { instance.respawn(); return; }
        if (bpPending || bpSent) return;
        bpSkipped = true;
        bpPending = true;
        bpPendingSince = System.nanoTime();
        LumevaleCamera.CAMERA.beginDeathReturn();
        bpSync();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While hidden, any key acts as skip and is consumed.
        if (!bpHidden()) return super.keyPressed(event);
        bpSkip();
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // When enabled, the vanilla background becomes a tint after the hidden phase, and nothing
        // at all is drawn during it.
        if (bpEnabled()) { if (!bpHidden()) graphics.fill(0, 0, width, height, 0x30100812); }
        else super.extractBackground(graphics, mouseX, mouseY, partialTick);
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void bpRender(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo info) {
        // During the hidden phase only the skip button is drawn, and the rest of the screen's
        // rendering is cancelled.
        if (!bpHidden()) return;
        if (bpSkip != null) bpSkip.extractRenderState(graphics, mouseX, mouseY, partialTick);
        info.cancel();
    }
}
