// Stand-in for the game's GpuFormat (Blaze3D render backend): pixel formats of a texture.
package com.mojang.renderpearl.api;

public enum GpuFormat { RGBA8 }
