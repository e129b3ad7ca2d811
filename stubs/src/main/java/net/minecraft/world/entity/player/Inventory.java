// Stand-in for the game's player Inventory: the nine hotbar slots, the selected one, and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[9];
    public int selected;
    public ItemStack offhand = ItemStack.EMPTY;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }
}
