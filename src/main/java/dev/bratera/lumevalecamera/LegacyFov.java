package dev.bratera.lumevalecamera;

public final class LegacyFov {
    /**
     * Last fov set by the getFov hook; 70 before any update.
     */
    public static float value = 70f;
    private LegacyFov() {}
}
