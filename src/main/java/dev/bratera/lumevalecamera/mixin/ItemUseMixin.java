/*
 * Watches the client's item use, block use, entity interaction, release, mining and attacks to
 * trigger the camera's item effects. The four use actions are bracketed: the HEAD hook stores an
 * ItemEffects.Use snapshot of the hand's item in that action's own field. The RETURN hook reports
 * it through accepted or release, and then clears the field. The fields being separate keeps each
 * RETURN hook reading only its own action's snapshot. Mining and attacks are reported directly
 * without a snapshot.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.ItemEffects;
import dev.bratera.lumevalecamera.ItemEffectsConfig;
import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
public abstract class ItemUseMixin {
    @Unique private ItemEffects.Use betterPerspective$air;
    @Unique private ItemEffects.Use betterPerspective$block;
    @Unique private ItemEffects.Use betterPerspective$entity;
    @Unique private ItemEffects.Use betterPerspective$release;
    /**
     * Block state at the hit position before useItemOn runs, compared again on return.
     */
    @Unique private BlockState betterPerspective$state;

    @Unique private static ItemEffects effects() {
        return LumevaleCamera.CAMERA.items;
    }

    /**
     * True only for a Success result that reports an item interaction; every other result counts
     * as not accepted.
     */
    @Unique private static boolean itemAccepted(InteractionResult result) {
        return result instanceof InteractionResult.Success success && success.wasItemInteraction();
    }

    @Inject(method = "useItem", at = @At("HEAD"))
    private void betterPerspective$useStart(Player player, InteractionHand hand,
                                            CallbackInfoReturnable<InteractionResult> callback) {
        this.betterPerspective$air = effects().snapshot(Minecraft.getInstance(), hand);
    }

    @Inject(method = "useItem", at = @At("RETURN"))
    private void betterPerspective$useEnd(Player player, InteractionHand hand,
                                          CallbackInfoReturnable<InteractionResult> callback) {
        // Plain item use is judged by consumesAction, which is looser than itemAccepted.
        if (callback.getReturnValue().consumesAction())
            effects().accepted(Minecraft.getInstance(), this.betterPerspective$air);
        this.betterPerspective$air = null;
    }

    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void betterPerspective$blockStart(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
                                              CallbackInfoReturnable<InteractionResult> callback) {
        final var client = Minecraft.getInstance();
        this.betterPerspective$block = effects().snapshot(client, hand);
        this.betterPerspective$state = client.level.getBlockState(hit.getBlockPos());
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void betterPerspective$blockEnd(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
                                            CallbackInfoReturnable<InteractionResult> callback) {
        final var client = Minecraft.getInstance();
        // Tools only count when the targeted block actually changed.
        if (itemAccepted(callback.getReturnValue()) && this.betterPerspective$block != null
                && (betterPerspective$block.kind() != ItemEffectsConfig.Kind.TOOLS
                || this.betterPerspective$state != client.level.getBlockState(hit.getBlockPos())))
            effects().accepted(client, this.betterPerspective$block);
        this.betterPerspective$block = null;
        this.betterPerspective$state = null;
    }

    @Inject(method = "interact", at = @At("HEAD"))
    private void betterPerspective$entityStart(Player player, Entity entity, EntityHitResult hit, InteractionHand hand,
                                               CallbackInfoReturnable<InteractionResult> callback) {
        final var client = Minecraft.getInstance();
        this.betterPerspective$entity = effects().snapshot(client, hand);
        // Registers the target entity with its snapshot before vanilla handles the interaction.
        effects().interacting(client, entity.getId(), this.betterPerspective$entity);
    }

    @Inject(method = "interact", at = @At("RETURN"))
    private void betterPerspective$entityEnd(Player player, Entity entity, EntityHitResult hit, InteractionHand hand,
                                             CallbackInfoReturnable<InteractionResult> callback) {
        // Shears are never reported on this return path, even when accepted.
        if (itemAccepted(callback.getReturnValue()) && this.betterPerspective$entity != null
                && this.betterPerspective$entity.kind() != ItemEffectsConfig.Kind.SHEARS)
            effects().accepted(Minecraft.getInstance(), this.betterPerspective$entity);
        this.betterPerspective$entity = null;
    }

    @Inject(method = "releaseUsingItem", at = @At("HEAD"))
    private void betterPerspective$releaseStart(Player player, CallbackInfo callback) {
        final var client = Minecraft.getInstance();
        LumevaleCamera.CAMERA.prepareInteraction(client);
        // In shoulder view the current yaw and pitch are sent first, so the server has the
        // player's actual facing when it handles the release that follows.
        if (player == client.player && LumevaleCamera.CAMERA.active(client)
                && LumevaleCamera.CAMERA.shoulder())
            client.getConnection().send(new ServerboundMovePlayerPacket.Rot(
                    player.getYRot(), player.getXRot(), player.onGround(), player.horizontalCollision));
        this.betterPerspective$release = effects().snapshot(client, player.getUsedItemHand());
    }

    @Inject(method = "releaseUsingItem", at = @At("RETURN"))
    private void betterPerspective$releaseEnd(Player player, CallbackInfo callback) {
        // Always reported, since releaseUsingItem gives no result to check.
        effects().release(Minecraft.getInstance(), this.betterPerspective$release);
        this.betterPerspective$release = null;
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void betterPerspective$mined(BlockPos pos, CallbackInfoReturnable<Boolean> callback) {
        final var client = Minecraft.getInstance();
        // A successful block break reports a TOOLS use with all flags false and 0.
        if (callback.getReturnValue() && client.player != null)
            effects().accepted(client, new ItemEffects.Use(ItemEffectsConfig.Kind.TOOLS,
                    false, false, false, 0));
    }

    @Inject(method = "attack", at = @At("HEAD"))
    private void betterPerspective$attack(Player player, Entity entity, CallbackInfo callback) {
        effects().attack(Minecraft.getInstance(), entity.getId());
    }

    @Inject(method = "piercingAttack", at = @At("HEAD"))
    private void betterPerspective$piercing(SwingAnimation animation, PiercingWeapon weapon, CallbackInfo callback) {
        // A piercing attack has no single target, so -1 is passed as the entity id.
        effects().attack(Minecraft.getInstance(), -1);
    }
}
