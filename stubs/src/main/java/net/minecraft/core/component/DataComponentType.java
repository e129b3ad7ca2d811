// Stand-in for the game's DataComponentType: a typed key for an item stack component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    DataComponentType() {
    }
}
