/*
 * Settings for explosion, crystal and dragon camera reactions, with toggles for first- and
 * third-person views; validate clamps the strengths and duration to fixed ranges.
 */
package dev.bratera.lumevalecamera;

public final class ReactionConfig {
    public boolean enabled = true;
    public boolean explosions = true;
    public boolean crystals = true;
    public boolean dragon = true;
    public boolean first = true;
    public boolean third = true;
    public double explosionStrength = 0.55;
    public double crystalStrength = 0.65;
    public double dragonStrength = 0.65;
    public double duration = 0.55;

    /**
     * Duration stays at least 0.15 because ReactionMotion divides age by it.
     */
    public void validate() {
        explosionStrength = CameraMath.clamp(explosionStrength, 0, 1.5);
        crystalStrength = CameraMath.clamp(crystalStrength, 0, 1.5);
        dragonStrength = CameraMath.clamp(dragonStrength, 0, 1.0);
        duration = CameraMath.clamp(duration, 0.15, 1.2);
    }
}
