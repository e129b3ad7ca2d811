// Stand-in for the game's ItemStackRenderState (Minecraft client): the item drawn in one hand.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    public ItemStack stack = ItemStack.EMPTY;

    public void clear() { stack = ItemStack.EMPTY; }
}
