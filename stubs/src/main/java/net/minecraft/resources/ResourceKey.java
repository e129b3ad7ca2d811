// Stand-in for the game's ResourceKey (an id inside a named registry), written from the mod's calls.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
}
