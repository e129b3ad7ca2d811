// Stand-in for the game's ProjectileWeaponItem: the bow and crossbow family.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {
}
