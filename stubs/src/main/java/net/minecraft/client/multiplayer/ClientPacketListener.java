// Stand-in for the game's ClientPacketListener (Minecraft client): applies packets from the server to
// the client and records the packets the client sends.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class ClientPacketListener {
    private final Minecraft minecraft;
    public final List<Packet<?>> sent = new ArrayList<>();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Packets are only kept in sent; the game's listener sends them to the server.
     */
    public void send(Packet<?> packet) { sent.add(packet); }

    public void handleDamageEvent(ClientboundDamageEventPacket packet) {
        if (minecraft.level.getEntity(packet.entityId()) instanceof LivingEntity living) living.hurtTime = 10;
    }

    // No sound system: sounds are heard by the mod's injections only.
    public void handleSoundEvent(ClientboundSoundPacket packet) {
    }

    public void handleSoundEntityEvent(ClientboundSoundEntityPacket packet) {
    }

    public void handleExplosion(ClientboundExplodePacket packet) {
        packet.playerKnockback().ifPresent(push -> minecraft.player.setDeltaMovement(minecraft.player.getDeltaMovement().add(push)));
    }

    public void handlePlayerCombatKill(ClientboundPlayerCombatKillPacket packet) {
        LocalPlayer player = minecraft.player;
        if (packet.playerId() != player.getId()) return;
        if (player.shouldShowDeathScreen())
            minecraft.gui.setScreen(new DeathScreen(packet.message(), minecraft.level.getLevelData().isHardcore(), player));
        else player.respawn();
    }

    /**
     * Treats the packet as absolute and replies nothing; the game's listener applies its relative
     * flags and confirms the teleport to the server.
     */
    public void handleMovePlayer(ClientboundPlayerPositionPacket packet) {
        Entity player = minecraft.player;
        player.setPos(packet.position().x, packet.position().y, packet.position().z);
        player.setYRot(packet.yRot());
        player.setXRot(packet.xRot());
        player.setOldPosAndRot();
    }
}
