// Stand-in for the game's FishingRodItem: casts a hook, or reels the cast one back in.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.fishing != null) {
            level.removeEntity(player.fishing);
            player.fishing = null;
        } else level.addFreshEntity(new FishingHook(player));
        return InteractionResult.SUCCESS;
    }
}
