// Stand-in for the game's Items: those the mod names, plus a few the host uses to exercise it
// (a block to place, arrows for the crossbow, a shield, shears, a spear and a snowball to throw).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE));
    public static final Item ARROW = register("arrow", new Item());
    public static final Item BOW = register("bow", new BowItem());
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem());
    public static final Item TRIDENT = register("trident", new Item().usedAs(ItemUseAnimation.SPEAR, 72000).with(DataComponents.WEAPON, true));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem());
    // Used while gliding, a rocket is fired (its thrust is not modelled: the stand-in player does not glide).
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item() {
        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            return player.isFallFlying() ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
    });
    public static final Item SHIELD = register("shield", new Item().usedAs(ItemUseAnimation.BLOCK, 72000).with(DataComponents.BLOCKS_ATTACKS, true));
    public static final Item SHEARS = register("shears", new Item());
    public static final Item SNOWBALL = register("snowball", new Item() {
        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            return InteractionResult.SUCCESS;
        }
    });
    public static final Item IRON_SPEAR = register("iron_spear", new Item().with(DataComponents.PIERCING_WEAPON, new PiercingWeapon())
            .with(DataComponents.SWING_ANIMATION, new SwingAnimation()).with(DataComponents.KINETIC_WEAPON, true));

    private static Item register(String id, Item item) { return BuiltInRegistries.ITEM.register(id, item); }
}
