// Stand-in for the game's MobEffect: a status effect, known by name.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
