/*
 * Holds a fixed table of fallen-body poses and computes where a falling body's center and head end
 * up relative to its feet. The table is read with wraparound indexing. fall turns a raw progress
 * count into an eased 0..1 tip-over amount, and the position methods take that amount. center and
 * the two-argument head use a flat arc: the point swings from upright to horizontal and is lifted
 * by 0.28 times fall. The three-argument head composes the DeathShot body and head rotations for
 * the chosen pose.
 */
package dev.bratera.lumevalecamera;

import org.joml.Vector3d;

public final class DeathPoses {
    private DeathPoses() {}

    public record Pose(float twist, float leftArm, float rightArm, float leftLeg, float rightLeg, float head, boolean spread) {}

    /**
     * In each pose, twist is in degrees and DeathShot.body applies it scaled by fall. head is in
     * radians and DeathShot.head uses it as a sideways turn when spread is set and as a nod
     * otherwise.
     */
    private static final Pose[] POSES = {
        new Pose(0.0F, 0.35F, 0.90F, -0.20F, 0.35F, 0.10F, false),
        new Pose(180.0F, -0.65F, -0.20F, 0.30F, -0.25F, -0.12F, false),
        new Pose(90.0F, 0.35F, -0.65F, 0.08F, -0.18F, 0.15F, true),
        new Pose(-90.0F, 1.40F, -0.50F, 0.15F, -0.10F, -0.18F, true),
        new Pose(0.0F, -1.10F, -0.30F, 0.70F, 0.20F, 0.22F, false),
        new Pose(90.0F, 1.30F, -0.20F, 0.40F, -0.08F, -0.20F, true),
        new Pose(-90.0F, 2.20F, -1.10F, 0.12F, -0.30F, 0.18F, true),
        new Pose(180.0F, 1.30F, 0.60F, -0.25F, 0.25F, 0.10F, false),
        new Pose(90.0F, 0.20F, -0.90F, 0.30F, -0.40F, 0.25F, true),
        new Pose(-90.0F, 0.35F, -0.25F, -0.08F, 0.20F, -0.10F, true),
        new Pose(180.0F, -0.15F, 0.85F, 0.15F, -0.35F, 0.18F, false),
        new Pose(0.0F, 0.95F, -0.45F, 0.20F, 0.60F, -0.15F, false),
        new Pose(90.0F, 0.65F, -0.70F, 0.25F, -0.20F, 0.05F, true),
        new Pose(-90.0F, 0.05F, -0.50F, 0.30F, -0.25F, 0.20F, true),
        new Pose(180.0F, 0.70F, 1.05F, -0.10F, 0.45F, -0.08F, false)
    };

    public static final double HEAD_CENTER = 1.6415624999999998;

    public static int count() { return POSES.length; }
    /**
     * floorMod makes any int valid: get(-1) returns the last of the 15 poses and get(15) returns
     * the first.
     */
    public static Pose get(int index) { return POSES[Math.floorMod(index, POSES.length)]; }
    /**
     * Full fall is reached at progress 16 and stays there after that; progress 8 gives 0.5 before
     * easing.
     */
    public static double fall(double progress) { return CameraMath.ease(CameraMath.clamp(progress / 16.0, 0.0, 1.0)); }

    public static double[] center(double deathYaw, double fall) {
        return point(deathYaw, fall, 0.85);
    }

    public static double[] head(double deathYaw, double fall) {
        return point(deathYaw, fall, HEAD_CENTER);
    }

    public static double[] head(double deathYaw, double fall, int index) {
        Pose pose = get(index);
        // neck pivot in body space, then the head offset rotated with the head
        Vector3d point = new Vector3d(0.0, 1.4071874999999998, 0.0);
        point = DeathShot.body(deathYaw, fall, pose.twist()).transform(point);
        point.add(DeathShot.head(deathYaw, fall, pose).transform(new Vector3d(0.0, 0.234375, 0.0)));
        // Same 0.28 lift as point, so the pose-based head sits on the same raised ground line as
        // center.
        point.add(0.0, 0.28 * fall, 0.0);
        return new double[] { point.x, point.y, point.z };
    }

    /**
     * source is a height above the feet. With deathYaw 180, yaw is 0; at fall 1 and source 0.85
     * the result is (-0.85, 0.28, 0), and at fall 0 it is (0, 0.85, 0).
     */
    private static double[] point(double deathYaw, double fall, double source) {
        double yaw = Math.toRadians(180.0 - deathYaw);
        double angle = Math.PI * 0.5 * fall;
        double horizontal = -source * Math.sin(angle);
        double height = 0.28 * fall + source * Math.cos(angle);
        return new double[] { horizontal * Math.cos(yaw), height, -horizontal * Math.sin(yaw) };
    }
}
