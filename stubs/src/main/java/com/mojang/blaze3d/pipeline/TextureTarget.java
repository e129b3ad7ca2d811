// Stand-in for the game's TextureTarget (Blaze3D): a render target with its own colour texture.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;

public class TextureTarget extends RenderTarget {
    public TextureTarget(String label, int width, int height, GpuFormat format, GpuFormat depthFormat) {
        super(width, height, format);
    }
}
