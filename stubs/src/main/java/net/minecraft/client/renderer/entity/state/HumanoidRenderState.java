// Stand-in for the game's HumanoidRenderState (Minecraft client): a living humanoid's frame state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float deathTime;
    public boolean hasRedOverlay;
    /**
     * This stub's AvatarRenderer never sets it, so it stays 0; the game fills it from the entity's
     * swim amount.
     */
    public float swimAmount;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public boolean isUsingItem;
    public boolean isPassenger;
    public boolean isCrouching;
    public boolean isVisuallySwimming;
    public boolean isFallFlying;
    public Pose pose = Pose.STANDING;
    public Direction bedOrientation;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
    public ItemStack rightHandItemStack = ItemStack.EMPTY;
    public ItemStack leftHandItemStack = ItemStack.EMPTY;
}
