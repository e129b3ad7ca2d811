// Stand-in for the game's FilterMode (Blaze3D render backend).
package com.mojang.renderpearl.api.textures;

public enum FilterMode { LINEAR }
