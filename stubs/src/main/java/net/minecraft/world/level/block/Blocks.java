// Stand-in for the game's Blocks: the few blocks the mod's checks and the host's worlds need.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = register("air", VoxelShape.EMPTY, FluidState.EMPTY, false);
    public static final Block STONE = register("stone", VoxelShape.BLOCK, FluidState.EMPTY, true);
    public static final Block STONE_BRICKS = register("stone_bricks", VoxelShape.BLOCK, FluidState.EMPTY, true);
    public static final Block DIRT = register("dirt", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block GRASS_BLOCK = register("grass_block", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block SAND = register("sand", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block SOUL_SAND = register("soul_sand", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block SNOW_BLOCK = register("snow_block", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block SNOW = register("snow", new VoxelShape(new AABB(0, 0, 0, 1, 0.125, 1)), FluidState.EMPTY, false);
    public static final Block OAK_LOG = register("oak_log", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block OAK_LEAVES = register("oak_leaves", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block OAK_PLANKS = register("oak_planks", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block WHITE_WOOL = register("white_wool", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block GLASS = register("glass", VoxelShape.BLOCK, FluidState.EMPTY, false);
    public static final Block LADDER = register("ladder", new VoxelShape(new AABB(0, 0, 0.8125, 1, 1, 1)), FluidState.EMPTY, false);
    public static final Block WATER = register("water", VoxelShape.EMPTY, FluidState.WATER, false);
    public static final Block LAVA = register("lava", VoxelShape.EMPTY, FluidState.LAVA, false);
    public static final Block CHEST = BuiltInRegistries.BLOCK.register("chest", new ChestBlock());

    private static Block register(String id, VoxelShape shape, FluidState fluid, boolean requiresTool) {
        return BuiltInRegistries.BLOCK.register(id, new Block(shape, fluid, requiresTool));
    }
}
