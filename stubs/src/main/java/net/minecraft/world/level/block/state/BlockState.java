// Stand-in for the game's BlockState, written from the mod's calls; tags follow the block's id.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final VoxelShape shape;
    private final FluidState fluid;
    private final boolean requiresTool;

    public BlockState(Block block, VoxelShape shape, FluidState fluid, boolean requiresTool) {
        this.block = block;
        this.shape = shape;
        this.fluid = fluid;
        this.requiresTool = requiresTool;
    }

    public Block getBlock() { return block; }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean is(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.BLOCK.getKey(block)); }

    public FluidState getFluidState() { return fluid; }

    /**
     * Ignores level and pos, returning the block itself; the game's chest provider uses its block
     * entity and is null when blocked.
     */
    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return block instanceof MenuProvider menu ? menu : null; }

    public boolean requiresCorrectToolForDrops() { return requiresTool; }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return shape; }
}
