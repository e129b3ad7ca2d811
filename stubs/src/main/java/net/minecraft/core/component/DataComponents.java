// Stand-in for the game's DataComponents: the item components the mod and the host read. Components
// whose value the mod never reads hold Boolean.TRUE.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;

public final class DataComponents {
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = new DataComponentType<>();
    public static final DataComponentType<PiercingWeapon> PIERCING_WEAPON = new DataComponentType<>();
    public static final DataComponentType<SwingAnimation> SWING_ANIMATION = new DataComponentType<>();
    /**
     * Typed as Boolean here, while the game gives these their own types, such as FoodProperties,
     * Consumable, MapId and Tool.
     */
    public static final DataComponentType<Boolean> FOOD = new DataComponentType<>();
    public static final DataComponentType<Boolean> CONSUMABLE = new DataComponentType<>();
    public static final DataComponentType<Boolean> MAP_ID = new DataComponentType<>();
    public static final DataComponentType<Boolean> BLOCKS_ATTACKS = new DataComponentType<>();
    public static final DataComponentType<Boolean> TOOL = new DataComponentType<>();
    public static final DataComponentType<Boolean> WEAPON = new DataComponentType<>();
    public static final DataComponentType<Boolean> KINETIC_WEAPON = new DataComponentType<>();
}
