/*
 * Computes small yaw and pitch offsets that lean the camera toward a point given relative to the
 * player, and moves both toward their targets with follow on each call. The offsets drift back to
 * zero when the aid is inactive or the point is out of range, and navigating clears them at once.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.CameraMath.clamp;
import static dev.bratera.lumevalecamera.CameraMath.follow;
import static dev.bratera.lumevalecamera.CameraMath.wrap;

/** Visual-cast assistance with stable angular offsets on both axes. */
public final class FishingFocus {
    private double yaw, pitch;
    public double yaw() { return yaw; }
    public double pitch() { return pitch; }
    public void reset() { yaw = pitch = 0; }

    public void advance(boolean active, boolean navigating, double relativeX, double relativeY,
                        double relativeZ, double cameraYaw, double cameraPitch, double smoothness, double delta) {
        if (navigating) { reset(); return; }
        double nextYaw = 0, nextPitch = 0, horizontal = Math.hypot(relativeX, relativeZ);
        // Non-finite positions and points under 1 block away horizontally are ignored, because
        // their angles are unstable.
        if (active && Double.isFinite(horizontal) && Double.isFinite(relativeY) && horizontal > 1) {
            double yawTarget = wrap(Math.toDegrees(Math.atan2(-relativeX, relativeZ)) - cameraYaw);
            double pitchTarget = -Math.toDegrees(Math.atan2(relativeY, horizontal)) - cameraPitch;
            // Only a point within 35° of yaw and 30° of pitch draws focus, capped at 12°: a 20°
            // yaw error gives 12°, a 40° one gives 0.
            if (Math.abs(yawTarget) < 35 && Math.abs(pitchTarget) < 30) {
                nextYaw = clamp(yawTarget, -12, 12);
                nextPitch = clamp(pitchTarget, -12, 12);
            }
        }
        yaw = follow(yaw, nextYaw, smoothness, delta);
        pitch = follow(pitch, nextPitch, smoothness, delta);
    }
}
