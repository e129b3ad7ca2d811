// Stand-in for the game's FluidTags: water and lava, by fluid id.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.rule(Registries.FLUID, "water", p -> p.endsWith("water"));
    public static final TagKey<Fluid> LAVA = TagKey.rule(Registries.FLUID, "lava", p -> p.endsWith("lava"));
}
