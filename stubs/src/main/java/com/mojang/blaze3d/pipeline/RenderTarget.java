// Stand-in for the game's RenderTarget (Blaze3D): a colour buffer held in memory.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public abstract class RenderTarget {
    public int width;
    public int height;
    private GpuTexture colorTexture;
    private GpuTextureView colorTextureView;

    protected RenderTarget(int width, int height, GpuFormat format) {
        this.width = width;
        this.height = height;
        colorTexture = new GpuTexture(format, width, height);
        colorTextureView = new GpuTextureView(colorTexture);
    }

    public GpuTexture getColorTexture() { return colorTexture; }

    public GpuTextureView getColorTextureView() { return colorTextureView; }

    public void copyColorFrom(RenderTarget source) {
        System.arraycopy(source.colorTexture.pixels, 0, colorTexture.pixels, 0, colorTexture.pixels.length);
    }

    /**
     * Only drops the references here, while the game's RenderTarget also closes its GPU textures.
     */
    public void destroyBuffers() {
        colorTexture = null;
        colorTextureView = null;
    }
}
