/*
 * Holds the shoulder-side chooser state alongside stateless camera helpers. shoulder() is called
 * every frame: outside tight spaces it follows the preferred side, and inside them it moves to the
 * roomier side only after that choice persists for the debounce time. manual() pins a choice for 4
 * units of delta. The static methods cover recentering, dead zones, cursor mode, a sunset view
 * test, scene classification and an idle camera cycle.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.CameraMath.clamp;
import static dev.bratera.lumevalecamera.CameraMath.ease;
import static dev.bratera.lumevalecamera.CameraMath.wrap;
import static java.lang.Math.copySign;
import static java.lang.Math.floor;
import static java.lang.Math.floorMod;

/** State helpers for camera modes and input interpretation. */
public final class FollowBehavior {
    public enum Scene { TIGHT, BUILDING, FOREST, MOUNTAIN, OPEN, OTHER }

    private boolean known, automaticRight = true, candidateRight = true;
    private double manualHold, candidateTime;

    public void reset() { known = false; manualHold = candidateTime = 0; }
    public void manual(boolean selectedRight) {
        known = true;
        automaticRight = candidateRight = selectedRight;
        manualHold = 4;
        candidateTime = 0;
    }

    public boolean shoulder(boolean preferRight, boolean inTight, double rightSpace,
                            double leftSpace, double debounce, double delta) {
        if (!known) {
            known = true;
            automaticRight = candidateRight = preferRight;
        }
        // manualHold counts down on every call, even outside tight spaces.
        manualHold = Math.max(0, manualHold - delta);
        if (!inTight) {
            automaticRight = preferRight;
            candidateTime = 0;
            return preferRight;
        }
        if (manualHold > 0) return automaticRight;
        double activeSpace = automaticRight ? rightSpace : leftSpace;
        double otherSpace = automaticRight ? leftSpace : rightSpace;
        // Switches only when the current side has under 1.1 blocks and the other has over .65
        // more: right .8 with left 1.6 flips to the left, but left 1.4 does not.
        boolean wanted = activeSpace < 1.1 && otherSpace > activeSpace + .65
                ? !automaticRight : automaticRight;
        if (wanted == automaticRight) { candidateTime = 0; return automaticRight; }
        // A change in the wanted side restarts the debounce timer.
        if (candidateRight != wanted) { candidateRight = wanted; candidateTime = 0; }
        if ((candidateTime += delta) >= debounce) {
            automaticRight = wanted;
            candidateTime = 0;
            // After an automatic switch, a hold of 1.5 stops the choice from flipping straight
            // back.
            manualHold = 1.5;
        }
        return automaticRight;
    }

    public static double recenter(double value, double target, double speed, double delta) {
        // Moves at most speed*delta along the wrapped difference toward target, and lands on
        // target once the gap is within that step.
        return value + clamp(wrap(target - value), -speed * delta, speed * delta);
    }

    public static double deadZone(double value, double input, double range) {
        // Follows input only beyond range: value stays put while input is within range of it and
        // otherwise trails by exactly range, so value 0, input 5, range 2 gives 3.
        return value + copySign(Math.max(0, Math.abs(input - value) - range), input - value);
    }

    public static boolean cursor(int aimMode, boolean fixedPitch, boolean cursorAim) {
        return aimMode == 2 || (aimMode == 0 && fixedPitch && cursorAim);
    }

    public static boolean sunset(long time, double yaw, double pitch, boolean skyVisible,
                                 boolean overworld, boolean raining) {
        // floorMod folds any time, including negative or multi-day values, into 0..23999 before
        // the window test.
        time = floorMod(time, 24000);
        return overworld && skyVisible && !raining && time >= 11200 && time <= 13200
                && Math.abs(wrap(yaw - 90)) < 55 && pitch > -35 && pitch < 25;
    }

    public static Scene classify(boolean tight, int structures, int leaves, boolean forestBiome,
                                 boolean mountainBiome, boolean open) {
        // Order sets priority: three structure hits beat tightness, which beats forest, then
        // mountain, then open.
        if (structures >= 3) return Scene.BUILDING;
        if (tight) return Scene.TIGHT;
        if (leaves >= 3 || forestBiome) return Scene.FOREST;
        if (mountainBiome) return Scene.MOUNTAIN;
        return open ? Scene.OPEN : Scene.OTHER;
    }

    /** Returns smooth yaw, distance, and pitch for the long-idle cycle. */
    public static double[] afkPose(double age, int session) {
        // Each pose transition takes 16 seconds. The session shifts the starting pose, and the
        // motion fades in over the first 2 seconds.
        double cycle = age / 16;
        // Example: age 20 gives cycle 1.25 and an eased fraction of .25; with session 0 it blends
        // from pose 1 to pose 2.
        double eased = ease(cycle - floor(cycle));
        int first = floorMod((int) floor(cycle) + session, 4), second = (first + 1) % 4;
        // Each row is yaw, distance and pitch, matching the returned order.
        double[][] poses = {{-18, 4.2, 0}, {22, 5.8, 7}, {-8, 7.2, 14}, {12, 3.4, -3}};
        // The fade scales distance too, so the returned distance also starts at 0.
        double fade = ease(Math.min(1, age / 2));
        return new double[] {
                (poses[first][0] * (1 - eased) + poses[second][0] * eased) * fade,
                (poses[first][1] * (1 - eased) + poses[second][1] * eased) * fade,
                (poses[first][2] * (1 - eased) + poses[second][2] * eased) * fade
        };
    }
}
