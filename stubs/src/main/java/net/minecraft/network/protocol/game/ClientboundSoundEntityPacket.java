// Stand-in for the game's ClientboundSoundEntityPacket: a sound played by an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public class ClientboundSoundEntityPacket {
    private final Holder<SoundEvent> sound;
    private final int id;

    public ClientboundSoundEntityPacket(Holder<SoundEvent> sound, int id) {
        this.sound = sound;
        this.id = id;
    }

    public Holder<SoundEvent> getSound() { return sound; }

    public int getId() { return id; }
}
