// Stand-in for the game's SoundEvent: a sound named by its id (no audio here).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
