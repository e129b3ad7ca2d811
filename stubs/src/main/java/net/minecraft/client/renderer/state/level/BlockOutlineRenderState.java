// Stand-in for the game's block outline state (Minecraft client): the targeted block to outline.
package net.minecraft.client.renderer.state.level;

import net.minecraft.core.BlockPos;

public record BlockOutlineRenderState(BlockPos pos) {}
