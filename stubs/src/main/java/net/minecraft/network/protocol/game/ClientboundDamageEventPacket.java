// Stand-in for the game's ClientboundDamageEventPacket: an entity was damaged, by a direct source entity (-1 for none).
package net.minecraft.network.protocol.game;

public record ClientboundDamageEventPacket(int entityId, int sourceDirectId) {
}
