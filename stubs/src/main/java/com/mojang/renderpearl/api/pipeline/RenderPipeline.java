// Stand-in for the game's RenderPipeline (Blaze3D render backend): a draw state, told apart by identity
// (the GUI painter draws every pipeline alike).
package com.mojang.renderpearl.api.pipeline;

public final class RenderPipeline {
}
