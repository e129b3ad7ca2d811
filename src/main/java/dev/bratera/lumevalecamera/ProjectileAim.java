package dev.bratera.lumevalecamera;

/** Pure projectile helpers kept independent of Minecraft for regression tests. */
public final class ProjectileAim {
    private ProjectileAim() {
    }

    /** Converts the vertical element of an exact look vector to Minecraft input pitch. */
    public static double inputPitch(double lookPitch, double biasDegrees) {
        // At a bias of 0 the result equals lookPitch. Near ±90 the divisor approaches zero.
        double verticalThrust = Math.sin(Math.toRadians(biasDegrees));
        double horizontalThrust = Math.cos(Math.toRadians(biasDegrees));
        return Math.toDegrees(Math.atan((Math.tan(Math.toRadians(lookPitch)) - verticalThrust)
                / horizontalThrust));
    }

    /** Tests every 2-degree launch bucket before refining the first crossing of the target height. */
    public static double pitch(double distance, double targetDrop, double speed,
                               double gravity, double drag) {
        // Straight-line aim, negated so that a target higher up gives a negative pitch. It is also
        // used when no launch angle reaches the target.
        double fallback = -Math.toDegrees(Math.atan2(targetDrop, distance));
        // Very short, slow or distant shots skip the simulation.
        if (distance < 0.5 || speed < 0.1 || distance > 64.0) {
            return fallback;
        }
        double previousAngle = -80.0;
        double previousError = heightAt(distance, previousAngle, speed, gravity, drag) - targetDrop;
        // Angles rise from -80, so the crossing found is the lowest angle whose arc rises to the
        // target height.
        for (double angle = -78.0; angle <= 80.0; angle += 2.0) {
            double error = heightAt(distance, angle, speed, gravity, drag) - targetDrop;
            if (Double.isFinite(error) && Double.isFinite(previousError)
                    && previousError <= 0.0 && error >= 0.0) {
                double low = previousAngle;
                double high = angle;
                // 18 halvings shrink the 2 degree bracket to about 0.0000076 degrees.
                for (int i = 0; i < 18; i++) {
                    double middle = (low + high) * 0.5;
                    if (heightAt(distance, middle, speed, gravity, drag) < targetDrop) {
                        low = middle;
                    } else {
                        high = middle;
                    }
                }
                return -(low + high) * 0.5;
            }
            previousAngle = angle;
            previousError = error;
        }
        return fallback;
    }

    /**
     * Per tick the projectile moves, then drag applies and gravity is subtracted. The final
     * partial tick is interpolated linearly. The result is NaN if horizontal speed dies out or 160
     * ticks pass.
     */
    public static double heightAt(double distance, double pitchDegrees, double speed,
                                  double gravity, double drag) {
        double pitch = Math.toRadians(pitchDegrees);
        double x = Math.cos(pitch) * speed;
        double y = Math.sin(pitch) * speed;
        double travelled = 0.0;
        double height = 0.0;
        for (int tick = 0; tick < 160; tick++) {
            if (x <= 0.0001) return Double.NaN;
            if (travelled + x >= distance) return height + y * (distance - travelled) / x;
            travelled += x;
            height += y;
            x *= drag;
            y = y * drag - gravity;
        }
        return Double.NaN;
    }
}
