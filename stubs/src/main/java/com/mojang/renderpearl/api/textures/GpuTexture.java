// Stand-in for the game's GpuTexture (Blaze3D render backend): ARGB pixels held in memory, rows bottom
// to top as OpenGL stores them (image row 0 is v = 0, the bottom of the picture).
package com.mojang.renderpearl.api.textures;

import com.mojang.renderpearl.api.GpuFormat;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class GpuTexture {
    public final GpuFormat format;
    public final BufferedImage image;
    public final int[] pixels;

    public GpuTexture(GpuFormat format, int width, int height) {
        this.format = format;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    public GpuFormat getFormat() { return format; }
}
