// Stand-in for the game's Biome: only its id matters here (see Level.biome and BiomeTags).
package net.minecraft.world.level.biome;

public final class Biome {
}
