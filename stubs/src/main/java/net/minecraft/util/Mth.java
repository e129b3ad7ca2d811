// Stand-in for the game's Mth maths helpers, written from the mod's calls.
package net.minecraft.util;

public final class Mth {
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360F;
        return d >= 180F ? d - 360F : d < -180F ? d + 360F : d;
    }

    public static float lerp(float delta, float from, float to) { return from + delta * (to - from); }

    public static float rotLerp(float delta, float from, float to) { return from + delta * wrapDegrees(to - from); }
}
