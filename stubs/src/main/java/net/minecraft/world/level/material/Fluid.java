// Stand-in for the game's Fluid type: the type that fluid tags are about.
package net.minecraft.world.level.material;

public final class Fluid {
}
