// Stand-in for the game's AvatarRenderer (Minecraft client): extracts a player-like avatar's state
// and poses its humanoid model.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer {
    public final HumanoidModel model = new HumanoidModel();

    public void extractRenderState(Avatar avatar, AvatarRenderState state, float partialTick) {
        state.id = avatar.getId();
        state.bodyRot = avatar.yBodyRot;
        state.yRot = avatar.getViewYRot(partialTick) - avatar.yBodyRot;
        state.xRot = avatar.getViewXRot(partialTick);
        state.deathTime = avatar.deathTime > 0 ? avatar.deathTime + partialTick : 0F;
        state.hasRedOverlay = avatar.hurtTime > 0 || avatar.deathTime > 0;
        // Walk phase and speed come from the tick count and horizontal motion here, not from the
        // entity's walk animation state as in the game.
        state.walkAnimationPos = avatar.tickCount + partialTick;
        state.walkAnimationSpeed = (float) Math.min(1D, avatar.getDeltaMovement().horizontalDistance() * 4D);
        state.isUsingItem = avatar.isUsingItem();
        state.isPassenger = avatar.isPassenger();
        state.isCrouching = avatar.isCrouching();
        state.isVisuallySwimming = avatar.isSwimming();
        state.isFallFlying = avatar.isFallFlying();
        state.isAutoSpinAttack = avatar.isAutoSpinAttack();
        state.pose = avatar.getPose();
        state.rightHandItemStack = avatar.getMainHandItem();
        state.leftHandItemStack = avatar.getOffhandItem();
        state.rightHandItemState.stack = state.rightHandItemStack;
        state.leftHandItemState.stack = state.leftHandItemStack;
    }
}
