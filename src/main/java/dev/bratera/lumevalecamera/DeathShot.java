/*
 * Builds rotations for a falling body and keeps a camera fixed to that body while it moves.
 * capture converts an eye offset, a view direction and an up direction into body-local space using
 * the inverse of a rotation. at later applies a new rotation and turns the result back into yaw,
 * pitch and roll, so capture must run first; until it does, at returns null. The static helpers
 * supply rotations for the falling body, the upright turn and the head, a yaw/pitch to vector
 * mapping, and a curved path between two camera offsets.
 */
package dev.bratera.lumevalecamera;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class DeathShot {
    private Vector3d localOffset;
    private Vector3d localForward;
    private Vector3d localUp;

    public record View(Vector3d offset, double yaw, double pitch, double roll) {}

    /**
     * The order matters. The body is first turned by world yaw, then tipped about Z by fall times
     * 90°, then twisted about its own axis by twist times fall, so at fall 0 the result is a pure
     * yaw.
     */
    public static Quaterniond body(double yaw, double fall, double twist) {
        return new Quaterniond().rotateY(Math.toRadians(180.0 - yaw)).rotateZ(Math.PI * 0.5 * fall).rotateY(Math.toRadians(twist * fall));
    }

    /**
     * Zero fall gives an upright body. Its yaw moves from start by the CameraMath.wrap of the
     * difference, scaled by the clamped progress.
     */
    public static Quaterniond upright(double start, double end, double progress) {
        return body(start + CameraMath.wrap(end - start) * CameraMath.clamp(progress, 0.0, 1.0), 0.0, 0.0);
    }

    public static Quaterniond head(double yaw, double fall, DeathPoses.Pose pose) {
        Quaterniond rotation = body(yaw, fall, pose.twist());
        // The result of body is a fresh quaternion, so rotating it in place here does not affect
        // other callers.
        return pose.spread() ? rotation.rotateY(-pose.head() * fall) : rotation.rotateX(-pose.head() * fall);
    }

    /**
     * Yaw 0 with pitch 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0). Positive pitch points
     * downward, so pitch 90 gives (0, -1, 0).
     */
    public static Vector3d direction(double yaw, double pitch) {
        double yawRadians = Math.toRadians(yaw), pitchRadians = Math.toRadians(pitch);
        return new Vector3d(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians), Math.cos(yawRadians) * Math.cos(pitchRadians));
    }

    /**
     * The endpoints come back as exact copies. Between them, the angles stay at the start for the
     * first 12% of progress and then ease toward the end. The radius eases over the first 72%: at
     * progress 0.56 the angle factor is 0.5 before easing and the radius factor is about 0.78.
     */
    public static Vector3d arrivalArc(Vector3d worldStart, Vector3d worldEnd, double progress) {
        double clampedProgress = CameraMath.clamp(progress, 0.0, 1.0);
        if (clampedProgress == 0.0) return new Vector3d(worldStart);
        if (clampedProgress == 1.0) return new Vector3d(worldEnd);
        // These invert the direction formulas, so direction(startYaw, startPitch) points along
        // worldStart.
        double startYaw = Math.toDegrees(Math.atan2(-worldStart.x, worldStart.z));
        double endYaw = Math.toDegrees(Math.atan2(-worldEnd.x, worldEnd.z));
        double startPitch = Math.toDegrees(Math.atan2(-worldStart.y, Math.hypot(worldStart.x, worldStart.z)));
        double endPitch = Math.toDegrees(Math.atan2(-worldEnd.y, Math.hypot(worldEnd.x, worldEnd.z)));
        double eased = CameraMath.ease(CameraMath.clamp((clampedProgress - 0.12) / 0.88, 0.0, 1.0));
        double radius = worldStart.length() + (worldEnd.length() - worldStart.length()) * CameraMath.ease(CameraMath.clamp(clampedProgress / 0.72, 0.0, 1.0));
        return direction(startYaw + CameraMath.wrap(endYaw - startYaw) * eased, startPitch + (endPitch - startPitch) * eased).mul(radius);
    }

    public void capture(double eyeX, double eyeY, double eyeZ, double yaw, double pitch, Quaterniond rotation) {
        // JOML invert works in place, so it runs on a copy to leave the caller's rotation
        // untouched.
        Quaterniond inverse = new Quaterniond(rotation).invert();
        localOffset = inverse.transform(new Vector3d(eyeX, eyeY, eyeZ));
        localForward = inverse.transform(direction(yaw, pitch));
        // Up is the forward direction pitched 90° back, which keeps it perpendicular to forward in
        // the same vertical plane.
        localUp = inverse.transform(direction(yaw, pitch - 90.0));
    }

    public View at(Quaterniond rotation) {
        if (localOffset == null) return null;
        // JOML transform overwrites its argument, so it works on copies to keep the captured local
        // vectors intact for later calls.
        Vector3d offset = rotation.transform(new Vector3d(localOffset));
        Vector3d forward = rotation.transform(new Vector3d(localForward)).normalize();
        Vector3d up = rotation.transform(new Vector3d(localUp)).normalize();
        double yaw = Math.toDegrees(Math.atan2(-forward.x, forward.z));
        double pitch = Math.toDegrees(Math.atan2(-forward.y, Math.hypot(forward.x, forward.z)));
        // base is the roll-free up vector for the recovered yaw and pitch. Roll is the signed
        // angle from base to the rotated up vector, measured around forward.
        Vector3d base = direction(yaw, pitch - 90.0);
        double roll = Math.toDegrees(Math.atan2(-up.dot(new Vector3d(forward).cross(base).normalize()), up.dot(base)));
        return new View(offset, yaw, pitch, roll);
    }
}
