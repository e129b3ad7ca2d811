// Stand-in for the game's Blocks: the few blocks the mod's checks and the host's worlds need.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = register("air", VoxelShape.EMPTY, FluidState.EMPTY, false);
    public static final Block STONE = register("stone", VoxelShape.BLOCK, FluidState.EMPTY, true);
    public static final Block SOUL_SAND = register("soul_sand", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block OAK_LOG = register("oak_log", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block OAK_LEAVES = register("oak_leaves", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block WATER = register("water", VoxelShape.EMPTY, FluidState.WATER, false);
    public static final Block CHEST = BuiltInRegistries.BLOCK.register("chest", new ChestBlock());

    /**
     * Each block gets one state here, though the game's oak log and leaves have axis and distance
     * states.
     */
    private static Block register(String id, VoxelShape shape, FluidState fluid, boolean requiresTool) {
        return BuiltInRegistries.BLOCK.register(id, new Block(shape, fluid, requiresTool));
    }
}
