// Stand-in for the game's ServerboundMovePlayerPacket; Rot carries only the player's rotation.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public abstract class ServerboundMovePlayerPacket implements Packet<Object> {
    public final float yRot, xRot;
    public final boolean onGround, horizontalCollision;

    protected ServerboundMovePlayerPacket(float yRot, float xRot, boolean onGround, boolean horizontalCollision) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.onGround = onGround;
        this.horizontalCollision = horizontalCollision;
    }

    public static class Rot extends ServerboundMovePlayerPacket {
        public Rot(float yRot, float xRot, boolean onGround, boolean horizontalCollision) {
            super(yRot, xRot, onGround, horizontalCollision);
        }
    }
}
