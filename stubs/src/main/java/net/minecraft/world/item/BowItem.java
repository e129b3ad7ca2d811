// Stand-in for the game's BowItem.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem() { usedAs(ItemUseAnimation.BOW, 72000); }

    // Draw strength after the given ticks: (t² + 2t) / 3 with t in seconds, full at one second.
    public static float getPowerForTime(int ticks) {
        float t = ticks / 20F;
        return Math.min(1F, (t * t + t * 2F) / 3F);
    }
}
