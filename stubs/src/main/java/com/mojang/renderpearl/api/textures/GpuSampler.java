// Stand-in for the game's GpuSampler (Blaze3D render backend): how a texture is sampled.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter, boolean clampToEdge) {}
