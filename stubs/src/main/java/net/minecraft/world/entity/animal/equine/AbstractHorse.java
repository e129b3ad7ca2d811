// Stand-in for the game's AbstractHorse: a rideable horse that can rear up (standing). Using it with
// an empty hand mounts it.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractHorse extends LivingEntity {
    public boolean standing;

    public AbstractHorse(Level level) {
        super(level, 1.4F, 1.6F);
    }

    public boolean isStanding() { return standing; }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        player.startRiding(this);
        return InteractionResult.SUCCESS;
    }
}
