// Stand-in for the game's InputConstants (Blaze3D): key state by SDL scancode, set by KeyboardHandler.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final boolean[] DOWN = new boolean[512];

    public static boolean isKeyDown(int key) { return DOWN[key]; }
}
