/*
 * Eases the head's yaw and pitch offsets from the body into clamped camera offsets each frame via
 * follow. When the head turns past 115°, the yaw target sticks to the limit on the side last seen
 * below 115°, so a swing through straight back does not snap the camera across.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.CameraMath.clamp;
import static dev.bratera.lumevalecamera.CameraMath.follow;
import static dev.bratera.lumevalecamera.CameraMath.wrap;

/** Smoothed recovery of the player's independent head rotation. */
public final class HeadFollow {
    private double yaw, pitch;
    private int rearSide;

    public double yaw() { return yaw; }
    public double pitch() { return pitch; }
    public void reset() { yaw = pitch = 0; rearSide = 0; }

    public void advance(double headYawOffset, double headPitchOffset, double yawLimit,
                        double pitchUpLimit, double pitchDownLimit, double smoothSeconds, double delta) {
        double offset = wrap(headYawOffset);
        // rearSide tracks the side while the offset is under 115°; beyond that it is only
        // initialised when still unset.
        if (Math.abs(offset) < 115) {
            rearSide = offset < 0 ? -1 : 1;
        } else if (rearSide == 0) {
            rearSide = offset < 0 ? -1 : 1;
        }
        double targetYaw = Math.abs(offset) > 115 ? rearSide * yawLimit : clamp(offset, -yawLimit, yawLimit);
        yaw = clamp(follow(yaw, targetYaw, smoothSeconds, delta), -yawLimit, yawLimit);
        pitch = clamp(follow(pitch, clamp(headPitchOffset, -pitchUpLimit, pitchDownLimit),
                smoothSeconds, delta), -pitchUpLimit, pitchDownLimit);
    }
}
