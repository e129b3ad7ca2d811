// Stand-in for the game's ChargedProjectiles component: the projectiles loaded in a crossbow.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ChargedProjectiles(List<ItemStack> items) {
    public boolean contains(Item item) { return items.stream().anyMatch(stack -> stack.is(item)); }

    public boolean isEmpty() { return items.isEmpty(); }
}
