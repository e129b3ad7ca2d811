// Stand-in for the game's CrossbowItem: drawn for 25 ticks and released it loads an arrow; used
// while loaded it shoots, emptying it.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem() { usedAs(ItemUseAnimation.CROSSBOW, 72000); }

    public static boolean isCharged(ItemStack stack) {
        ChargedProjectiles loaded = stack.get(DataComponents.CHARGED_PROJECTILES);
        return loaded != null && !loaded.isEmpty();
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isCharged(stack)) return super.use(level, player, hand);
        // The game also fires the loaded projectiles; this stub only empties the crossbow.
        stack.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of()));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void releaseUsing(ItemStack stack, int ticksUsed) {
        // No arrow is taken from the inventory here, unlike the game.
        if (ticksUsed >= 25) stack.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of(new ItemStack(Items.ARROW))));
    }
}
