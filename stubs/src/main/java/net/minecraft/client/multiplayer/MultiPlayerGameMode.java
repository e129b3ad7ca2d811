// Stand-in for the game's MultiPlayerGameMode (Minecraft client): carries out the player's attacks,
// item uses and block breaking in the level.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(minecraft.level, player, hand);
    }

    // A container block opens its screen (the block's answer, not the item's); otherwise a held block
    // is placed against the hit face, and anything else does nothing to the block.
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        if (minecraft.level.getBlockState(hit.getBlockPos()).getMenuProvider(minecraft.level, hit.getBlockPos()) != null) {
            // The screen is opened here and always titled Chest; in the game the server opens the
            // container and the client gets its screen by packet.
            minecraft.gui.setScreen(new ContainerScreen(Component.literal("Chest")));
            return new InteractionResult.Success(false);
        }
        if (!(player.getItemInHand(hand).getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
        if (!minecraft.level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        minecraft.level.setBlock(pos, item.getBlock().defaultBlockState(), 3);
        return InteractionResult.SUCCESS;
    }

    public InteractionResult interact(Player player, Entity entity, EntityHitResult hit, InteractionHand hand) {
        return entity.interact(player, hand);
    }

    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
    }

    public boolean destroyBlock(BlockPos pos) {
        if (minecraft.level.getBlockState(pos).isAir()) return false;
        minecraft.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        return true;
    }

    public void attack(Player player, Entity entity) {
        // Attacks locally only; the game's version first sends an attack packet to the server.
        player.attack(entity);
    }

    // Strikes every living entity in reach along the view.
    public void piercingAttack(SwingAnimation animation, PiercingWeapon weapon) {
        LocalPlayer player = minecraft.player;
        for (Entity entity : minecraft.level.entitiesForRendering())
            if (entity != player && entity.isPickable() && entity.getBoundingBox().inflate(0.3D)
                    .clip(player.getEyePosition(), player.getEyePosition().add(player.getViewVector(1F).scale(3D))).isPresent())
                player.attack(entity);
    }
}
