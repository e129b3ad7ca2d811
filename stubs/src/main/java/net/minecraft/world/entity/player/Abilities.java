// Stand-in for the game's player Abilities: creative flight and invulnerability.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying, invulnerable;
}
