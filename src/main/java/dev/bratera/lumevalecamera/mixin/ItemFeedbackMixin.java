/*
 * Forwards server packets the client has just handled to the camera's item effects and reactions.
 * Damage events become hit confirmations, sounds are checked for shield and shear cues, and
 * explosions feed a reaction and, when knockback is present, a wind impulse. Each hook runs at
 * TAIL, after vanilla has applied the packet. Sounds are passed only as the path of their
 * location, without the namespace.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class ItemFeedbackMixin {
    @Inject(method = "handleDamageEvent", at = @At("TAIL"))
    private void betterPerspective$hit(ClientboundDamageEventPacket packet, CallbackInfo info) {
        LumevaleCamera.CAMERA.items.confirmedHit(Minecraft.getInstance(),
                packet.entityId(), packet.sourceDirectId());
    }

    @Inject(method = "handleSoundEvent", at = @At("TAIL"))
    private void betterPerspective$sound(ClientboundSoundPacket packet, CallbackInfo info) {
        final var client = Minecraft.getInstance();
        final var items = LumevaleCamera.CAMERA.items;
        final String sound = packet.getSound().value().location().getPath();
        final Vec3 position = new Vec3(packet.getX(), packet.getY(), packet.getZ());
        items.shieldSound(client, sound, position);
        // Positional sounds have no source entity, so -1 is passed as the entity id.
        items.shearSound(client, sound, -1, position);
    }

    @Inject(method = "handleSoundEntityEvent", at = @At("TAIL"))
    private void betterPerspective$entitySound(ClientboundSoundEntityPacket packet, CallbackInfo info) {
        final var client = Minecraft.getInstance();
        final String sound = packet.getSound().value().location().getPath();
        // Shield cues are taken only from sounds attached to the local player, placed at the
        // player's position because these packets carry an entity id rather than coordinates.
        if (client.player != null && packet.getId() == client.player.getId())
            LumevaleCamera.CAMERA.items.shieldSound(client, sound, client.player.position());
        // Shear cues are checked for any entity, identified by id with a zero position.
        LumevaleCamera.CAMERA.items.shearSound(client, sound, packet.getId(), Vec3.ZERO);
    }

    @Inject(method = "handleExplosion", at = @At("TAIL"))
    private void betterPerspective$wind(ClientboundExplodePacket packet, CallbackInfo info) {
        LumevaleCamera.CAMERA.reactions.explosion(Minecraft.getInstance(), packet.center(),
                packet.radius(), packet.explosionSound().value().location().getPath());
        // The wind impulse fires only when the packet carries knockback for the local player.
        packet.playerKnockback().ifPresent(knockback ->
                LumevaleCamera.CAMERA.items.windImpulse(Minecraft.getInstance(),
                        packet.explosionSound().value().location().getPath(), knockback));
    }
}
