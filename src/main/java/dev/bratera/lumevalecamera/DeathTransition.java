/*
 * Holds a table of 15 camera framings for a death shot, picks one from a configured index or a
 * seed, and gives the timing curves used while the shot plays. Each frame has a distance, a pitch
 * in degrees, a sideways offset, an orbit, and a flag that turns on head focus.
 */
package dev.bratera.lumevalecamera;

public final class DeathTransition {
    private DeathTransition() {}

    public record Frame(double distance, double pitch, double side, double orbit, boolean head) {}

    private static final Frame[] FRAMES = {
        new Frame(1.15, 82.0, 0.0, 0.0, true),
        new Frame(1.25, 65.0, 0.0, 0.0, true),
        new Frame(28.0, 86.0, 0.0, 0.0, false),
        new Frame(8.0, 82.0, 0.0, 0.0, false),
        new Frame(3.5, 70.0, 0.0, 28.0, false),
        new Frame(3.5, 70.0, 0.0, -28.0, false),
        new Frame(3.0, 82.0, 0.0, 0.0, false),
        new Frame(2.0, 55.0, 1.1, 0.0, false),
        new Frame(12.0, 75.0, 0.0, 0.0, false),
        new Frame(8.0, 82.0, 0.0, 0.0, false),
        new Frame(1.2, 45.0, -0.6, -25.0, true),
        new Frame(1.2, 45.0, 0.6, 25.0, true),
        new Frame(10.0, 60.0, 1.0, 20.0, false),
        new Frame(2.6, 40.0, -0.8, 0.0, false),
        new Frame(36.0, 88.0, 0.0, 0.0, false)
    };

    public static final int COUNT = FRAMES.length;

    public static Frame frame(int index) { return FRAMES[Math.floorMod(index, COUNT)]; }
    /**
     * A negative configured value picks from the seed, and floorMod keeps negative seeds in 0..14.
     * Any other value is clamped, so 99 selects frame 14.
     */
    public static int choose(int configured, long seed) { return configured < 0 ? Math.floorMod(seed, COUNT) : Math.max(0, Math.min(COUNT - 1, configured)); }
    /**
     * Stays at 0 until progress 0.96 and then eases to 1 over the last 4%; at 0.98 the factor is
     * 0.5 before easing.
     */
    public static double sceneOpacity(double progress) { return progress >= 1.0 ? 1.0 : CameraMath.ease(CameraMath.clamp((progress - 0.96) / 0.04, 0.0, 1.0)); }
    /**
     * A head-first shot starts revealing the scene at 0.65 and spreads the change over the
     * remaining 0.35.
     */
    public static double sceneOpacity(double progress, boolean headFirst) { return headFirst ? CameraMath.ease(CameraMath.clamp((progress - 0.65) / 0.35, 0.0, 1.0)) : sceneOpacity(progress); }
    public static double headFocus(int frame, double progress) { return frame(frame).head() ? progress : 0.0; }
    /**
     * For a spectator the match completes at progress 0.96 instead of 1.
     */
    public static double arrivalMatch(double progress, boolean spectator) { return CameraMath.ease(CameraMath.clamp(spectator ? progress / 0.96 : progress, 0.0, 1.0)); }
}
