// Stand-in for the game's first-person hands renderer (Minecraft client): records the main-hand item
// it would draw this frame.
package net.minecraft.client.renderer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderer {
    public ItemStack mainHand;

    public void submitHandsWithItems(float partialTick, LocalPlayer player) {
        mainHand = player.getMainHandItem();
    }
}
