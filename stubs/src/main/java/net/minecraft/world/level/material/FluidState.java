// Stand-in for the game's FluidState: the fluid in a block (none or water), by id.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public record FluidState(Identifier id) {
    public static final FluidState EMPTY = new FluidState(Identifier.withDefaultNamespace("empty"));
    public static final FluidState WATER = new FluidState(Identifier.withDefaultNamespace("water"));

    public boolean isEmpty() { return this == EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return tag.contains(id); }
}
