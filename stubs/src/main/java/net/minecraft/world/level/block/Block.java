// Stand-in for the game's Block: a block type with one state, one shape box, its fluid and whether
// it needs the right tool to drop. Blocks are named by their id in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final BlockState state;

    public Block(VoxelShape shape, FluidState fluid, boolean requiresTool) {
        state = new BlockState(this, shape, fluid, requiresTool);
    }

    public BlockState defaultBlockState() { return state; }
}
