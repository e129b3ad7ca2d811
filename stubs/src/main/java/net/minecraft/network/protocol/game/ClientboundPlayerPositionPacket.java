// Stand-in for the game's ClientboundPlayerPositionPacket: the server moves the player (teleport).
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public record ClientboundPlayerPositionPacket(Vec3 position, float yRot, float xRot) {
}
