/*
 * Interface for reading and setting a death pose number and fall amount together.
 */
package dev.bratera.lumevalecamera;

public interface DeathBodyState {
    int bpDeathPose();
    double bpDeathFall();
    void bpDeathPose(int pose, double fall);
}
