/*
 * Hooks the client packet handler so kill and player-position packets reach the shared camera
 * object. On a combat kill, one hook may signal death, open a death screen and cancel the handler
 * before the player's respawn call. A tail hook otherwise signals death when the packet names the
 * local player.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.CameraConfig;
import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class TeleportMixin {
    // Skips the immediate respawn and shows the death screen so the death camera sequence can play
    @Inject(method = "handlePlayerCombatKill", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;respawn()V"), cancellable = true)
    private void bpAutomatic(ClientboundPlayerCombatKillPacket packet, CallbackInfo info) {
        Minecraft instance = Minecraft.getInstance();
        CameraConfig config = LumevaleCamera.config;

        if (instance.player != null && config.enabled && config.deathCamera) {
            // Hardcore worlds and a respawn delay of zero skip this branch, so the vanilla respawn
            // call runs unchanged.
            if (config.automaticDeathSequence && config.respawnSeconds > 0 && !instance.level.getLevelData().isHardcore()) {
                LumevaleCamera.CAMERA.onDeath();
                instance.gui.setScreen(new DeathScreen(packet.message(), false, instance.player));
                // Cancelling returns from the handler here, so bpDeath's tail hook does not run
                // and onDeath is not called twice.
                info.cancel();
            }
        }
    }

    @Inject(method = "handlePlayerCombatKill", at = @At("TAIL"))
    private void bpDeath(ClientboundPlayerCombatKillPacket packet, CallbackInfo info) {
        Minecraft instance = Minecraft.getInstance();
        // The id check limits the death signal to the local player.
        if (instance.player != null && packet.playerId() == instance.player.getId()) LumevaleCamera.CAMERA.onDeath();
    }

    @Inject(method = "handleMovePlayer", at = @At("TAIL"))
    private void betterPerspective$arrival(ClientboundPlayerPositionPacket packet, CallbackInfo info) {
        // Runs after every position packet, with no filtering by cause.
        LumevaleCamera.CAMERA.onTeleport(Minecraft.getInstance());
    }
}
