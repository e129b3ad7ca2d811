// Stand-in for the game's ClientboundExplodePacket: an explosion, with the knockback it gives this player if any.
package net.minecraft.network.protocol.game;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

public record ClientboundExplodePacket(Vec3 center, float radius, Optional<Vec3> playerKnockback, Holder<SoundEvent> explosionSound) {
}
