// Stand-in for the game's MenuProvider: a block that opens a container menu when used.
package net.minecraft.world;

public interface MenuProvider {
}
