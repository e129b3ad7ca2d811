// Stand-in for the game's GpuTextureView (Blaze3D render backend): a view on a texture's pixels.
package com.mojang.renderpearl.api.textures;

import java.awt.image.BufferedImage;

public record GpuTextureView(GpuTexture texture) {
    public BufferedImage image() { return texture.image; }
}
