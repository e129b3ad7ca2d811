// Stand-in for the game's ChestBlock: a block that opens a menu.
package net.minecraft.world.level.block;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ChestBlock extends Block implements MenuProvider {
    public ChestBlock() { super(new VoxelShape(new AABB(0.0625, 0, 0.0625, 0.9375, 0.875, 0.9375)), FluidState.EMPTY, false); }
}
