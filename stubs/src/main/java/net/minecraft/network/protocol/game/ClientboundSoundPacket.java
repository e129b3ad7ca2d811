// Stand-in for the game's ClientboundSoundPacket: a sound played at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class ClientboundSoundPacket {
    private final Holder<SoundEvent> sound;
    private final double x, y, z;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, double x, double y, double z) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Holder<SoundEvent> getSound() { return sound; }

    /**
     * Exact here; the game rounds positions to eighths of a block.
     */
    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }
}
