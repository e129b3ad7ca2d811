// Stand-in for the game's PiercingWeapon component (spears): its presence marks a piercing attack.
package net.minecraft.world.item.component;

public record PiercingWeapon() {
}
