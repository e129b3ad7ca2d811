// Stand-in for the game's block outline state (Minecraft client): present when a targeted block is to
// be outlined this frame.
package net.minecraft.client.renderer.state.level;

public final class BlockOutlineRenderState {
}
