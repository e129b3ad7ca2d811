// Stand-in for the game's ServerboundMovePlayerPacket: Rot is the rotation packet the mod sends (the
// stand-in keeps only that it was sent, in ClientPacketListener.sent).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public abstract class ServerboundMovePlayerPacket implements Packet<Object> {
    public static class Rot extends ServerboundMovePlayerPacket {
        public Rot(float yRot, float xRot, boolean onGround, boolean horizontalCollision) {
        }
    }
}
