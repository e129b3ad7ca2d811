// Stand-in for the game's GpuSampler (Blaze3D render backend): how a texture is sampled. The GUI
// painter draws textures as they are, so it holds nothing.
package com.mojang.renderpearl.api.textures;

public final class GpuSampler {
}
