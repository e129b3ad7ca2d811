// Stand-in for the game's Item, written from the mod's calls. An item has default components, a use
// animation and duration (items with a duration are used by holding the use key), and for tools the
// block tag they mine. Items are named by their id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private ItemUseAnimation useAnimation = ItemUseAnimation.NONE;
    private int useDuration;
    private TagKey<Block> mines;

    public <T> Item with(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public Item usedAs(ItemUseAnimation animation, int duration) {
        useAnimation = animation;
        useDuration = duration;
        return this;
    }

    public Item mines(TagKey<Block> blocks) {
        mines = blocks;
        return this;
    }

    public ItemUseAnimation getUseAnimation() { return useAnimation; }

    public int getUseDuration() { return useDuration; }

    public boolean isCorrectToolForDrops(BlockState state) { return mines != null && state.is(mines); }

    // Starts using the item when it has a use duration (food only when the player can eat).
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (useDuration <= 0) return InteractionResult.PASS;
        if (player.getItemInHand(hand).has(DataComponents.FOOD) && !player.canEat(false)) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.SUCCESS;
    }

    public void releaseUsing(ItemStack stack, int ticksUsed) {
    }
}
