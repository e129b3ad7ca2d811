/*
 * Builds an elytra camera offset frame from event timers and smoothed flight state. tick() runs
 * per game tick: it marks takeoff when steady fall flight begins and landing when the embedded
 * FlightLanding reports an impact, and it returns the event name or an empty string. boost()
 * restarts the boost timer. advance() runs per frame, ages the timers, turns them into decaying
 * pulses scaled by configured strength and duration, mixes in smoothed speed and yaw-rate bank,
 * and stores the clamped result in frame.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.CameraMath.clamp;
import static dev.bratera.lumevalecamera.CameraMath.follow;
import static dev.bratera.lumevalecamera.CameraMath.wrap;
import static java.lang.Math.exp;
import static java.lang.Math.sin;

/**
 * Physics-aware equipment camera for elytra.
 *
 * @implNote Takeoff, boost, landing, forward speed, and rotational bank are
 * separate channels.
 */
public final class FlightMotion {
    /** Camera frame contribution in Minecraft's native units. */
    public record Frame(double back, double lift, double pitch, double roll, double fov) {
        public static final Frame ZERO = new Frame(0, 0, 0, 0, 0);
    }

    private final FlightLanding landing = new FlightLanding();
    private boolean knownYaw, wasFlying;
    /**
     * Timers count up in delta. pulse() is zero once age reaches its scale (twice the configured
     * duration for takeoff and boost), so 10 means idle for durations up to 5.
     */
    private double takeoff = 10, boost = 10, touchdown = 10, impact;
    /**
     * yaw holds the previous frame's target yaw so advance() can derive a turn rate; knownYaw
     * guards the first frame.
     */
    private double phase, speed, bank, yaw;
    public Frame frame = Frame.ZERO;

    public void reset() {
        landing.reset();
        knownYaw = wasFlying = false;
        takeoff = boost = touchdown = 10;
        yaw = bank = speed = phase = impact = 0;
        frame = Frame.ZERO;
    }

    public void boost() { boost = 0; }
    /**
     * Clears everything but records the current flight state, so resuming mid-flight does not fire
     * a FLIGHT event.
     */
    public void suspend(boolean steadyFallFlight) { reset(); wasFlying = steadyFallFlight; }

    /** Coordinates event detectors without coupling their ownership and reset paths. */
    public String tick(boolean steadyFallFlight, boolean onGround, boolean inLiquid,
                       boolean riding, double flightSpeed, double verticalVelocity) {
        String event = "";
        // Takeoff fires only on the transition into steady fall flight, and only out of liquid and
        // when not riding.
        if (steadyFallFlight && !wasFlying && !inLiquid && !riding) {
            takeoff = 0;
            event = "FLIGHT";
        }
        double impact = landing.tick(steadyFallFlight, onGround, inLiquid, riding,
                flightSpeed, verticalVelocity);
        if (impact > 0) {
            touchdown = 0;
            this.impact = impact;
            // A landing overrides a takeoff reported in the same tick.
            event = "LANDING";
        }
        if (inLiquid || riding) takeoff = boost = touchdown = 10;
        wasFlying = steadyFallFlight;
        return event;
    }

    /**
     * Half sine over t = age/scale in [0,1), damped by exp(-.8t): t = .5 gives about .67, and
     * every t from 1 on gives 0.
     */
    private static double pulse(double age, double scale) {
        double t = age / scale;
        return t >= 1 ? 0 : sin(Math.PI * t) * exp(-t * .8);
    }

    private static double strength(ItemEffectsConfig config, ItemEffectsConfig.Kind kind,
                                   boolean firstPerson) {
        // Strength is normalised so a configured .45 maps to 1; disallowed kinds give 0.
        return config.allows(kind, firstPerson) ? config.rule(kind).strength / .45 : 0;
    }

    public void advance(ItemEffectsConfig config, boolean firstPerson, boolean motionEnabled,
                        boolean fallFlying, double flightSpeed, double targetYaw,
                        double motionScale, double delta) {
        // Capping delta at .1 stops a frame hitch from jumping the timers or inflating the yaw
        // rate.
        delta = clamp(delta, 0, .1);
        phase += delta;
        takeoff += delta;
        boost += delta;
        touchdown += delta;
        // The wrapped yaw change per delta is divided by 100 and clamped to ±1: 5° over .05 is
        // 100, giving 1. The rate is 0 on the first frame or when delta is near zero.
        double yawRate = knownYaw && delta > 1.0e-5 ? clamp(wrap(targetYaw - yaw) / delta / 100, -1, 1) : 0;
        yaw = targetYaw;
        knownYaw = true;
        if (!motionEnabled || !config.enabled || config.limit == 0 || motionScale == 0) {
            takeoff = boost = touchdown = 10;
            bank = speed = 0;
            frame = Frame.ZERO;
            return;
        }
        double takeoffStrength = strength(config, ItemEffectsConfig.Kind.FLIGHT, firstPerson);
        double boostStrength = strength(config, ItemEffectsConfig.Kind.BOOST, firstPerson);
        double landingStrength = strength(config, ItemEffectsConfig.Kind.LANDING, firstPerson);
        // Strength zero turns a channel off: clear its timer so re-enabling it
        // cannot replay an expired pulse.
        if (takeoffStrength == 0) takeoff = 10;
        if (boostStrength == 0) boost = 10;
        if (landingStrength == 0) touchdown = 10;
        if (takeoffStrength == 0 && boostStrength == 0 && landingStrength == 0) {
            speed = bank = 0;
            frame = Frame.ZERO;
            return;
        }
        // Speed moves toward flight speed / 1.6, capped at 1.4, with a smoothing time scaled by
        // returnSeconds.
        speed = follow(speed, fallFlying ? clamp(flightSpeed / 1.6, 0, 1.4) : 0,
                config.returnSeconds * (8 / 3.5), delta);
        // Bank opposes the turn direction and uses half of speed's smoothing time.
        bank = follow(bank, fallFlying ? -yawRate : 0, config.returnSeconds * (4 / 3.5), delta);
        // Pulse scales are twice the configured duration for takeoff and boost, and about 1.86
        // times it for landing.
        double takeoffScale = .7 * config.rule(ItemEffectsConfig.Kind.FLIGHT).duration / .35;
        double boostScale = .7 * config.rule(ItemEffectsConfig.Kind.BOOST).duration / .35;
        double landingScale = .65 * config.rule(ItemEffectsConfig.Kind.LANDING).duration / .35;
        double takeoffPulse = pulse(takeoff, takeoffScale) * takeoffStrength;
        double boostPulse = pulse(boost, boostScale) * boostStrength;
        // The landing pulse is also weighted by the last touchdown impact, which ranges from .45
        // to 1.5.
        double landingPulse = pulse(touchdown, landingScale) * landingStrength * impact;
        // Sustained flight term: smoothed speed times takeoff strength, and zero when not fall
        // flying.
        double cycle = fallFlying ? speed * takeoffStrength : 0;
        // Adds fast oscillation during the boost and landing pulses, scaled by flightShake.
        double buzz = config.flightShake * (sin(boost * 41) * boostPulse * .65
                + sin(touchdown * 36) * landingPulse);
        double fov = (cycle * config.flightFov + takeoffPulse * 3.5 + boostPulse * 6
                - landingPulse * 3.5) * motionScale;
        double pitch = (-takeoffPulse * 2.8 - boostPulse * 3.6 + landingPulse * 4.6)
                * config.flightPitch * motionScale;
        double roll = (bank * config.flightBank * cycle + buzz
                + sin(phase * 13) * cycle * .08 * config.flightShake) * motionScale;
        double back = (cycle * config.flightDistance + takeoffPulse * .45 + boostPulse * .9
                - landingPulse * .4) * motionScale;
        double lift = (takeoffPulse * .1 - boostPulse * .04 - landingPulse * .18) * motionScale;
        double limit = config.limit;
        // First person keeps rotation and FOV but drops positional back and lift. Every channel is
        // bounded by a multiple of the limit.
        frame = new Frame(
                firstPerson ? 0 : clamp(back, -.65 * limit, 2.8 * limit),
                firstPerson ? 0 : clamp(lift, -.3 * limit, .2 * limit),
                clamp(pitch, -7 * limit, 7 * limit),
                clamp(roll, -5 * limit, 5 * limit),
                clamp(fov, -5 * limit, 12 * limit));
    }
}
