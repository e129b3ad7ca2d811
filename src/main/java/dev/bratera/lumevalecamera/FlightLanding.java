/*
 * Detects landings from flight. A flight must last at least 4 ticks to arm, and touching ground
 * while armed returns an impact strength once, then resets. Leaving flight keeps the last speed
 * and descent for a 10-tick grace window, so a brief flicker does not lose the arm.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.CameraMath.clamp;

/** Debounced landing detector immune to elytra descent and one-tick ground flicker. */
public final class FlightLanding {
    private boolean armed;
    private int flyingTicks, grace;
    private double speed, down;

    public void reset() { grace = flyingTicks = 0; speed = down = 0; armed = false; }

    /** Returns the landing strength for a new touchdown, otherwise zero. */
    public double tick(boolean flying, boolean onGround, boolean inLiquid,
                       boolean riding, double flightSpeed, double verticalVelocity) {
        if (inLiquid || riding) { reset(); return 0; }
        if (flying && !onGround) {
            flyingTicks++;
            armed |= flyingTicks >= 4;
            grace = 10;
            speed = clamp(flightSpeed, 0, 4);
            down = clamp(-verticalVelocity, 0, 3);
        } else if (grace > 0) {
            grace--;
        }
        if (onGround && armed) {
            // Example: down 2 and speed 1 give .45 + 1.4 + .28 = 2.13, clamped to 1.5.
            double impact = clamp(.45 + down * .7 + speed * .28, .45, 1.5);
            reset();
            return impact;
        }
        // Once grace runs out while not flying, the arm and the flight count clear.
        if (!flying && grace == 0) reset();
        return 0;
    }
}
