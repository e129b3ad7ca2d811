/*
 * Turns riding state into a camera offset frame. tick() runs per game tick with the mount's ground
 * speed and detects start and brake events from the speed change between ticks. advance() runs per
 * frame, smoothing speed into a gait oscillation, adding decaying start and brake pulses, and
 * storing the clamped frame. Dismounting or losing control resets everything.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.CameraMath.clamp;
import static dev.bratera.lumevalecamera.CameraMath.follow;
import static java.lang.Math.cos;
import static java.lang.Math.min;
import static java.lang.Math.sin;

/** Mount body response and ground-speed kinetics with deliberately independent channels. */
public final class HorseMotion {
    /** Camera frame contribution in Minecraft's native movement/FOV units. */
    public record Frame(double back, double vertical, double pitch, double roll, double fov) {
        public static final Frame ZERO = new Frame(0, 0, 0, 0, 0);
    }

    private boolean known, riding, ground;
    private double previousSpeed, speed, phase;
    /**
     * Ages of 10 are far past both pulse lengths (.6 and .7), so they mean no pulse.
     */
    private double startAge = 10, brakeAge = 10, startPower, brakePower;
    /**
     * Cooldowns of 12 ticks stop one acceleration or braking from firing repeatedly.
     */
    private int startCooldown, brakeCooldown;
    public String lastEvent = "";
    public Frame frame = Frame.ZERO;

    public void reset() {
        riding = known = ground = false;
        startPower = brakePower = speed = phase = previousSpeed = 0;
        startAge = brakeAge = 10;
        startCooldown = brakeCooldown = 0;
        lastEvent = "";
        frame = Frame.ZERO;
    }

    public void tick(boolean mounted, boolean ground, double groundSpeed, boolean controllable) {
        if (!mounted || !controllable) { reset(); return; }
        riding = true;
        this.ground = ground;
        groundSpeed = clamp(groundSpeed, 0, 2);
        // The first sample is only a reference; start and brake events are
        // detected from the change between consecutive samples.
        if (known) {
            double change = groundSpeed - previousSpeed;
            if (startCooldown > 0) startCooldown--;
            if (brakeCooldown > 0) brakeCooldown--;
            // A start needs a gain above .025 to a speed over .08; power reaches 1 at a .1 gain,
            // so .05 gives .5.
            if (change > .025 && groundSpeed > .08 && startCooldown == 0) {
                startAge = 0;
                startPower = clamp(change / .1, 0, 1);
                startCooldown = 12;
                lastEvent = "START";
            }
            // A brake needs a drop above .025 from a speed over .12, and a .11 drop gives full
            // power; lastEvent keeps the latest event until another one fires.
            if (change < -.025 && previousSpeed > .12 && brakeCooldown == 0) {
                brakeAge = 0;
                brakePower = clamp(-change / .11, 0, 1);
                brakeCooldown = 12;
                lastEvent = "BRAKE";
            }
        }
        previousSpeed = groundSpeed;
        known = true;
    }

    private static double pulse(double age, double scale) {
        double t = age / scale;
        // Half sine over t in [0,1), tapered linearly to .6 of its height by the end.
        return t >= 1 ? 0 : sin(Math.PI * t) * (1 - t * .4);
    }

    public void advance(boolean active, boolean firstPerson, double dynamicScale,
                        double startScale, double brakeScale, double motionScale, double delta) {
        delta = clamp(delta, 0, .1);
        startAge += delta;
        brakeAge += delta;
        if (!active || !riding || motionScale <= 0) {
            frame = Frame.ZERO;
            startAge = brakeAge = 10;
            speed = 0;
            return;
        }
        // Smoothed gait speed is ground speed / .35, capped at 1.5, and 0 while airborne.
        speed = follow(speed, ground ? clamp(previousSpeed / .35, 0, 1.5) : 0, .16, delta);
        // Gait frequency rises from 2 to 3.5 cycles per unit of delta as speed reaches 1.
        phase += delta * (2 + min(1, speed) * 1.5) * Math.PI * 2;
        double gait = speed * dynamicScale * motionScale;
        double start = pulse(startAge, .6) * startPower * startScale * motionScale;
        double brake = pulse(brakeAge, .7) * brakePower * brakeScale * motionScale;
        // First person drops the back and vertical offsets and keeps pitch, roll and fov.
        frame = new Frame(
                firstPerson ? 0 : clamp(start * .3 - brake * .36, -.5, .4),
                firstPerson ? 0 : sin(phase * 2) * .035 * gait,
                clamp((cos(phase) * 1.55 + sin(phase * 2) * .35) * gait
                        - start * 2.4 + brake * 3.8, -4, 4),
                clamp(sin(phase * .5) * .6 * gait, -1.4, 1.4),
                clamp(speed * dynamicScale * .7 * motionScale + start * 1.8 - brake * 2.2, -2.5, 2.5));
    }
}
