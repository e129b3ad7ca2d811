// Stand-in for the game's SwingAnimation component of an attacking item (its presence is enough here).
package net.minecraft.world.item.component;

public record SwingAnimation() {
}
