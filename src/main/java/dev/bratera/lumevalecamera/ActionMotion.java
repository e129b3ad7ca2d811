/*
 * Computes per-frame camera offsets for item use: a smoothed sway picked by the held action, plus
 * short pulses queued through pulse(). The caller feeds advance() the elapsed time each frame.
 * advance() eases the sway toward its targets, adds every live pulse's envelope on top, and clamps
 * the sum by config.limit. It keeps one Pulse slot per item kind in an EnumMap, so a new pulse of
 * a kind replaces the old one. The accumulated phase and the smoothed values carry over between
 * calls until reset() clears them.
 */
package dev.bratera.lumevalecamera;

import java.util.EnumMap;

/**
 * Movimento de câmera para ações com itens: balanço contínuo enquanto o item
 * está em uso e pulsos curtos disparados por eventos de cada tipo de item.
 */
public final class ActionMotion {
    /**
     * Back, roll, fov and lift are offsets; quiet ends up clamped to 0..1 and is 1 for the
     * spyglass.
     */
    public record Frame(double back, double roll, double fov, double quiet,
                        double lift) {
        public static final Frame ZERO = new Frame(0, 0, 0, 0, 0);
    }

    /**
     * An age of 10 marks an idle slot; it counts as finished for any rule whose duration is at
     * most 10.
     */
    private static final class Pulse {
        double age = 10, amount, back, roll, fov, lift, shake;
    }

    /**
     * Filled with one slot per kind in the constructor; a null kind gets null from get and is
     * ignored in pulse().
     */
    private final EnumMap<ItemEffectsConfig.Kind, Pulse> pulses =
            new EnumMap<>(ItemEffectsConfig.Kind.class);
    private double phase, focusBack, focusRoll, focusFov, quiet;

    public ActionMotion() {
        for (ItemEffectsConfig.Kind kind : ItemEffectsConfig.Kind.values()) {
            pulses.put(kind, new Pulse());
        }
    }

    /**
     * Only age and amount are cleared for pulses; their stored shape stays but has no effect at
     * amount 0.
     */
    public void reset() {
        for (Pulse pulse : pulses.values()) {
            pulse.age = 10;
            pulse.amount = 0;
        }
        quiet = focusFov = focusRoll = focusBack = phase = 0;
    }

    public void pulse(ItemEffectsConfig.Kind kind, double amount, double back,
                      double roll, double fov) {
        pulse(kind, amount, back, roll, fov, 0);
    }

    public void pulse(ItemEffectsConfig.Kind kind, double amount, double back,
                      double roll, double fov, double lift) {
        pulse(kind, amount, back, roll, fov, lift, 0);
    }

    /**
     * Inputs that are not finite drop the whole pulse. amount is clamped to 0..1.5 and shake to
     * 0..2, so 2.0 becomes 1.5. The other fields are bounded only by the final clamps in
     * advance().
     */
    public void pulse(ItemEffectsConfig.Kind kind, double amount, double back,
                      double roll, double fov, double lift, double shake) {
        Pulse value = pulses.get(kind);
        if (value == null || !Double.isFinite(amount) || !Double.isFinite(back)
                || !Double.isFinite(roll) || !Double.isFinite(fov)
                || !Double.isFinite(lift) || !Double.isFinite(shake)) {
            return;
        }
        // Um pulso recente mais forte não é substituído por um mais fraco
        if (value.age < 0.09 && amount <= value.amount) {
            return;
        }
        value.age = 0;
        value.amount = CameraMath.clamp(amount, 0, 1.5);
        value.back = back;
        value.roll = roll;
        value.fov = fov;
        value.lift = lift;
        value.shake = CameraMath.clamp(shake, 0, 2.0);
    }

    public Frame advance(ItemEffectsConfig config, boolean firstPerson,
                         boolean local, ItemEffectsConfig.Kind activeAction,
                         boolean fishingWaiting, boolean still,
                         boolean fallFlying, double speed, boolean aiming,
                         double dt) {
        // A stall of 0.5 advances only 0.1, so the smoothing and pulse ages never jump far; a
        // negative dt becomes 0.
        dt = CameraMath.clamp(dt, 0, 0.1);
        phase += dt;
        if (!local || !config.enabled || config.limit == 0) {
            reset();
            return Frame.ZERO;
        }
        double targetBack = 0, targetRoll = 0, targetFov = 0, targetQuiet = 0;
        double targetLift = 0;
        // Sway targets scale with the action's rule strength. For example, FOOD at strength 1
        // rolls as sin(phase·3.5)·0.10, within ±0.10.
        if (config.allows(activeAction, firstPerson)) {
            double strength = config.rule(activeAction).strength;
            switch (activeAction) {
                case FOOD, DRINK -> {
                    boolean eating = activeAction == ItemEffectsConfig.Kind.FOOD;
                    targetRoll = Math.sin(phase * (eating ? 3.5 : 1.5)) * 0.10 * strength;
                    targetBack = -0.06 * strength;
                }
                case HORN -> {
                    targetBack = 0.15 * strength;
                    targetRoll = Math.sin(phase * 0.9) * 0.12 * strength;
                }
                case BRUSH -> {
                    targetQuiet = 0.85;
                    targetRoll = Math.sin(phase * 2.0) * 0.04 * strength;
                    targetBack = -0.08 * strength;
                }
                case SPYGLASS -> targetQuiet = 1;
                case SHIELD -> {
                    targetQuiet = 0.65;
                    targetBack = -0.10 * strength;
                }
                case BOW, CROSSBOW, TRIDENT, SPEAR -> {
                    targetQuiet = config.reduceWhenAiming ? 0.80 : 0;
                    targetRoll = Math.sin(phase * 4.0) * 0.06 * strength;
                }
                case MACE -> targetBack = 0.12 * strength;
                default -> {
                }
            }
        }
        // Fishing sway adds onto the action targets. It runs only while waiting and still, and in
        // first person only with a positive fishingFirstStrength; it raises quiet to at least
        // 0.60.
        if (fishingWaiting && still && (!firstPerson
                || config.fishingFirstStrength > 0)
                && config.allows(ItemEffectsConfig.Kind.FISHING, firstPerson)) {
            double strength = config.fishingSway
                    * config.rule(ItemEffectsConfig.Kind.FISHING).strength
                    * (firstPerson ? config.fishingFirstStrength : 1);
            targetRoll += Math.sin(phase * 0.8) * 0.50 * strength;
            targetBack += Math.sin(phase * 0.65) * 0.045 * strength;
            if (firstPerson) {
                targetFov += Math.sin(phase * 0.65) * 0.45 * strength;
            }
            targetQuiet = Math.max(targetQuiet, 0.60);
        }
        // The offsets ease over config.returnSeconds, while quiet always eases over 0.15.
        focusBack = CameraMath.follow(focusBack, targetBack,
                config.returnSeconds, dt);
        focusRoll = CameraMath.follow(focusRoll, targetRoll,
                config.returnSeconds, dt);
        focusFov = CameraMath.follow(focusFov, targetFov,
                config.returnSeconds, dt);
        quiet = CameraMath.follow(quiet, targetQuiet, 0.15, dt);
        double back = focusBack;
        double roll = focusRoll;
        double fov = focusFov;
        double lift = 0;
        for (var entry : pulses.entrySet()) {
            Pulse value = entry.getValue();
            value.age += dt;
            // A kind that is not allowed ends its pulse at once, so it will not resume if it is
            // re-enabled mid-pulse.
            if (!config.allows(entry.getKey(), firstPerson)) {
                value.age = 10;
                continue;
            }
            ItemEffectsConfig.Rule rule = config.rule(entry.getKey());
            // With duration 0.5 and age 0.25, progress is 0.5 and the envelope is
            // sin(π/2)·exp(−0.25) ≈ 0.78, times amount and strength.
            double progress = value.age / rule.duration;
            if (progress >= 1) {
                continue;
            }
            double envelope = Math.sin(progress * Math.PI)
                    * Math.exp(-progress * 0.5)
                    * value.amount * rule.strength
                    * (firstPerson
                    && entry.getKey() == ItemEffectsConfig.Kind.FISHING
                    ? config.fishingFirstStrength : 1);
            double aimScale = aiming && config.reduceWhenAiming ? 0.35 : 1;
            back += value.back * envelope * aimScale;
            // Shake adds a fast oscillation of 48 radians per unit of age, scaled by the same
            // envelope.
            roll += (value.roll + Math.sin(value.age * 48.0) * value.shake)
                    * envelope * aimScale;
            fov += value.fov * envelope * aimScale;
            lift += value.lift * envelope * aimScale;
        }
        // This return comes after the pulse loop, so pulse ages still advance while the spyglass
        // holds the fixed frame.
        if (activeAction == ItemEffectsConfig.Kind.SPYGLASS
                && config.allows(ItemEffectsConfig.Kind.SPYGLASS, firstPerson)) {
            return new Frame(0, 0, 0, 1, 0);
        }
        // The bounds are asymmetric; at limit 1, back spans −0.35..0.65, roll ±0.80, fov −2.5..4.0
        // and lift −0.2..0.35. Back and lift are always 0 in first person.
        double limit = config.limit;
        return new Frame(
                firstPerson ? 0 : CameraMath.clamp(back, -0.35 * limit,
                        0.65 * limit),
                CameraMath.clamp(roll, -0.80 * limit, 0.80 * limit),
                CameraMath.clamp(fov, -2.5 * limit, 4.0 * limit),
                CameraMath.clamp(quiet, 0, 1),
                firstPerson ? 0 : CameraMath.clamp(lift, -0.2 * limit,
                        0.35 * limit)
        );
    }
}
