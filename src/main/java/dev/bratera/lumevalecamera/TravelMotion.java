/*
 * Turns player state samples into small camera offsets for pitch, roll, vertical shift and field
 * of view. tick compares each Sample with the previous one to catch landings after a fall,
 * surfacing short of air, leaving snow and damage taken underwater with little air. It stores each
 * of these as an impulse value and names it in lastEvent, and it also tracks fall speed and a
 * sprint acceleration term. advance takes a time delta, decays those impulses and mixes them with
 * swim, cold, terrain, climb and crouch sways scaled by config strengths. It then eases the stored
 * values toward those targets and publishes them as frame; until tick has stored a sample, advance
 * outputs Frame.ZERO.
 */
package dev.bratera.lumevalecamera;

/** Reações ambientais/métricas temporais sem dependência de Minecraft. */
public final class TravelMotion
{
    public record Sample(boolean active, boolean ground, boolean water, boolean submerged, boolean swimming,
                         boolean snow, boolean climbing, boolean crouching, boolean sprinting,
                         boolean flight, boolean mounted, boolean airProtected,
                         double air, double cold, double speed, double vertical, int terrain, boolean damaged)
    {
    }

    public record Frame(double pitch, double roll, double vertical, double fov)
    {
        public static final Frame ZERO = new Frame(0, 0, 0, 0);
    }

    private Sample last;
    /**
     * phase and stride are running clocks for the sways; fall, landing, surface, thaw, airHit and
     * run are tracking or impulse values; pitch, roll, vertical and fov are the eased outputs.
     */
    private double phase, stride, fall, landing, surface, thaw, airHit, run, pitch, roll, vertical, fov;
    private boolean ordinaryFall;
    /**
     * Only reset clears this, so the name stays after its impulse has faded.
     */
    public String lastEvent = "";
    public Frame frame = Frame.ZERO;

    public void reset()
    {
        last = null;
        phase = stride = fall = landing = surface = thaw = airHit = run = pitch = roll = vertical = fov = 0;
        ordinaryFall = false;
        lastEvent = "";
        frame = Frame.ZERO;
    }

    public void tick(Sample current)
    {
        if (!current.active)
        {
            reset();
            return;
        }

        if (last != null)
        {
            if (current.ground && !last.ground && ordinaryFall)
            {
                // Landing strength follows the fastest fall speed seen: fall 0.55 gives 0.5, while
                // fall 0.08 gives about 0.073 and sets no event.
                landing = CameraMath.clamp(fall / 1.1D, 0, 1);
                if (landing > 0.08D) lastEvent = "LAND";
            }
            if (!current.submerged && last.submerged && !last.airProtected && last.air < 0.40D)
            {
                // Surfacing only counts when the previous sample was short on air; last.air 0.25
                // gives surface 0.75.
                surface = CameraMath.clamp(1.0D - last.air, 0, 1);
                lastEvent = "SURFACE";
            }
            if (!current.snow && last.snow && last.cold > 0.02D)
            {
                thaw = last.cold;
                lastEvent = "THAW";
            }
            if (current.damaged && current.submerged && !current.airProtected && current.air < 0.08D)
            {
                airHit = 1;
                lastEvent = "AIR";
            }
            // Transiente e assimétrico: fora da corrida só as desacelerações contam.
            double speedChange = current.sprinting ? current.speed - last.speed : Math.min(0, current.speed - last.speed);
            // For example, not sprinting with speed going from 0.30 to 0.20 adds -0.3, while a
            // rise adds nothing.
            run = CameraMath.clamp(run + speedChange * 3, -1, 1);
        }

        // These states cancel fall tracking, so entering any of them mid-air never produces a
        // landing.
        if (current.flight || current.mounted || current.water || current.climbing || current.snow)
        {
            fall = 0;
            ordinaryFall = false;
        }
        else if (!current.ground && current.vertical < -0.12D)
        {
            // Keeps the fastest downward speed of the current fall; sinking slower than 0.12
            // neither starts nor resets it.
            fall = Math.max(fall, -current.vertical);
            ordinaryFall = true;
        }
        else if (current.ground)
        {
            fall = 0;
            ordinaryFall = false;
        }

        last = current;
    }

    public void advance(TravelConfig cfg, boolean first, boolean allowed, double zoom, double delta)
    {
        // The step is capped at 0.10 so one long frame cannot erase impulses at once; dt 0.05
        // multiplies landing by about 0.64.
        double dt = CameraMath.clamp(delta, 0, 0.10D);
        landing *= Math.exp(-dt * 9);
        surface *= Math.exp(-dt * 3);
        thaw *= Math.exp(-dt * 1.5);
        airHit *= Math.exp(-dt * 10);
        run *= Math.exp(-dt * 8);

        // Decay runs before this gate, so impulses keep fading while output is suppressed, and the
        // eased values restart from zero.
        if (last == null || !allowed || !cfg.enabled)
        {
            frame = Frame.ZERO;
            pitch = roll = vertical = fov = 0;
            return;
        }

        Sample s = last;
        phase += dt;
        // stride grows with speed, so terrain and snow bobbing quickens with movement and holds
        // still when the player stops.
        stride += dt * s.speed * 28.0D;
        double targetPitch = 0, targetRoll = 0, targetVertical = 0, targetFov = 0;

        if (s.water && !s.mounted)
        {
            double amount = cfg.strength(TravelConfig.Kind.SWIM, first) * CameraMath.clamp(s.speed * 6 + Math.abs(s.vertical) * 2, 0, 1);
            targetPitch += Math.sin(phase * 2.8D) * 0.65D * amount;
            targetRoll += Math.sin(phase * 1.8D) * 0.45D * amount;
        }

        // Low-air shake grows as air drops below 0.40: air 0.20 gives half the AIR strength.
        double air = s.submerged && !s.airProtected ? CameraMath.clamp((0.40D - s.air) / 0.4D, 0, 1) * cfg.strength(TravelConfig.Kind.AIR, first) : 0;
        if (cfg.shake)
        {
            targetPitch += Math.sin(phase * 5.0D) * 0.50D * air + Math.sin(phase * 32.0D) * airHit * 0.65D * cfg.strength(TravelConfig.Kind.AIR, first);
        }

        targetPitch -= surface * 1.25D * cfg.strength(TravelConfig.Kind.SURFACE, first);
        targetFov += surface * 0.40D * cfg.strength(TravelConfig.Kind.SURFACE, first);

        if (cfg.shake)
        {
            // In snow the live cold level drives the shiver; after leaving it the decaying thaw
            // value does.
            double cold = s.snow ? s.cold * cfg.strength(TravelConfig.Kind.SNOW, first) : thaw * cfg.strength(TravelConfig.Kind.THAW, first);
            targetRoll += Math.sin(phase * 22.0D) * 0.35D * cold;
            targetPitch += Math.sin(phase * 17.0D) * 0.20D * cold;
        }

        if (s.snow)
        {
            targetPitch += Math.sin(stride * 0.60D) * 0.25D * cfg.strength(TravelConfig.Kind.SNOW, first) * CameraMath.clamp(s.speed * 8, 0, 1);
        }

        if (s.ground && !s.water && !s.mounted)
        {
            // Terrain code 3 uses SOUL strength and rhythm 0.65, other positive codes use TERRAIN
            // strength (code 2 at rhythm 0.85), and 0 or less adds nothing.
            double strength = s.terrain == 3 ? cfg.strength(TravelConfig.Kind.SOUL, first)
                            : (s.terrain > 0 ? cfg.strength(TravelConfig.Kind.TERRAIN, first) : 0);
            double frequency = s.terrain == 3 ? 0.65D : (s.terrain == 2 ? 0.85D : 1.0D);
            targetPitch += Math.sin(stride * frequency) * 0.35D * strength * CameraMath.clamp(s.speed * 8, 0, 1);
            targetVertical += Math.sin(stride * frequency) * 0.012D * strength * CameraMath.clamp(s.speed * 8, 0, 1);
        }

        targetPitch -= run * 1.4D * cfg.strength(TravelConfig.Kind.RUN, first);
        targetPitch += landing * 1.8D * cfg.strength(TravelConfig.Kind.LAND, first);
        targetVertical -= landing * 0.05D * cfg.strength(TravelConfig.Kind.LAND, first);

        if (s.climbing)
        {
            double amount = cfg.strength(TravelConfig.Kind.CLIMB, first) * CameraMath.clamp(Math.abs(s.vertical) * 6, 0, 1);
            targetPitch += Math.sin(phase * 3.8D) * 0.50D * amount;
            targetRoll += Math.sin(phase * 1.9D) * 0.25D * amount;
        }
        targetPitch += (s.crouching ? 0.35D : 0.0D) * cfg.strength(TravelConfig.Kind.CROUCH, first);

        // Zoom shrinks every effect: zoom 1 keeps 15% of cfg.limit, zoom 0 keeps all of it.
        double total = cfg.limit * (1 - CameraMath.clamp(zoom, 0, 1) * 0.85D);
        pitch = CameraMath.follow(pitch, CameraMath.clamp(targetPitch * total, -2.5D, 2.5D), cfg.smooth, dt);
        roll = CameraMath.follow(roll, CameraMath.clamp(targetRoll * total, -1.0D, 1.0D), cfg.smooth, dt);
        // First person never gets a vertical offset; otherwise it may drop to 0.07 but rise only
        // to 0.04.
        vertical = CameraMath.follow(vertical, first ? 0 : CameraMath.clamp(targetVertical * total, -0.07D, 0.04D), cfg.smooth, dt);
        fov = CameraMath.follow(fov, CameraMath.clamp(targetFov * total, 0, 0.8D), cfg.smooth, dt);
        frame = new Frame(pitch, roll, vertical, fov);
    }
}
