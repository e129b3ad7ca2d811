package dev.bratera.lumevalecamera;

/** Small numeric helpers shared by the camera, effects and screens. Angles are in degrees. */
public final class CameraMath {
    private CameraMath() {}

    public static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }

    /**
     * Wraps an angle into [-180, 180), e.g. 270 becomes -90 and -190 becomes 170.
     */
    public static double wrap(double degrees) { return ((degrees + 180) % 360 + 360) % 360 - 180; }

    /**
     * Smoothstep on [0, 1]: 0 gives 0, 0.5 gives 0.5, 1 gives 1, with zero slope at both ends.
     */
    public static double ease(double t) { t = clamp(t, 0, 1); return t * t * (3 - 2 * t); }

    /**
     * Exponential approach that closes about 95% of the gap after the given seconds. Zero or
     * negative seconds jump straight to the target; a delta of 0 leaves the value unchanged.
     */
    public static double follow(double current, double target, double seconds, double delta) {
        return seconds <= 0 ? target : target + (current - target) * Math.exp(-3 * delta / seconds);
    }

    /**
     * follow() along the shortest wrapped path; the result is not wrapped, so 170 toward -170
     * moves through 180.
     */
    public static double angle(double current, double target, double seconds, double delta) {
        return current + follow(0, wrap(target - current), seconds, delta);
    }

    /** A smoothed value that remembers where it is between frames. */
    public static final class Transition {
        private double value;

        public double step(double target, double seconds, double delta) { return value = follow(value, target, seconds, delta); }
        /** Jumps to the value, so the next step starts from there. */
        public void reset(double value) { this.value = value; }
    }
}
