/*
 * Turns explosion and dragon events into a decaying pitch/roll shake and an FOV offset. Events
 * reset ages to zero; advance, called each frame, adds time and rebuilds frame, or resets
 * everything when reactions are off for the current view.
 */
package dev.bratera.lumevalecamera;

public final class ReactionMotion {
    public record Frame(double pitch, double roll, double fov) {
        public static final Frame ZERO = new Frame(0, 0, 0);
    }

    /**
     * 10 s is past any duration (at most 1.2) and the 2.2 s dragon window, so it means idle.
     */
    private double age = 10.0;
    private double power;
    private double dragonAge = 10.0;
    private boolean crystal;

    public Frame frame = Frame.ZERO;

    public void reset() {
        dragonAge = 10.0;
        age = 10.0;
        power = 0.0;
        frame = Frame.ZERO;
    }

    public void explosion(double distance, double size, boolean crystalExplosion) {
        double radius = CameraMath.clamp(size * 5.0, 8.0, 40.0);
        if (distance >= radius) return;
        // A new blast keeps the larger of the old power decayed by exp(-8·age) and its own
        // closeness; e.g. size 4 gives radius 20, and distance 5 then yields 0.75.
        power = Math.max(power * Math.exp(-age * 8.0), CameraMath.clamp(1.0 - distance / radius, 0.0, 1.0));
        age = 0.0;
        crystal = crystalExplosion;
    }

    public void dragon() {
        dragonAge = 0.0;
    }

    public void cancelDragon() {
        dragonAge = 10.0;
    }

    public void advance(ReactionConfig config, boolean firstPerson, boolean enabled, boolean combat,
                        double deltaSeconds) {
        double dt = CameraMath.clamp(deltaSeconds, 0.0, 0.1);
        age += dt;
        dragonAge += dt;
        if (!enabled || !config.enabled || !(firstPerson ? config.first : config.third)) {
            reset();
            return;
        }
        if (combat) cancelDragon();

        double strength = crystal
                ? (config.crystals ? config.crystalStrength : 0.0)
                : (config.explosions ? config.explosionStrength : 0.0);
        double progress = age / config.duration;
        // Quadratic falloff that reaches zero at the end of the duration.
        double envelope = progress >= 1.0 ? 0.0 : power * strength * (1.0 - progress) * (1.0 - progress);
        // Dragon FOV rises and falls as sin² over 2.2 s, peaking at 1.1 s.
        double dragonEnvelope = config.dragon && dragonAge < 2.2
                ? Math.pow(Math.sin(Math.PI * dragonAge / 2.2), 2.0) * config.dragonStrength
                : 0.0;
        frame = new Frame(
                CameraMath.clamp(Math.sin(age * 43.0) * envelope * 1.5, -1.8, 1.8),
                CameraMath.clamp(Math.sin(age * 37.0 + 0.4) * envelope * 1.2, -1.4, 1.4),
                CameraMath.clamp(envelope * 0.8 + dragonEnvelope * 4.5, 0.0, 4.5));
    }
}
