/*
 * Gathers client-side combat, explosion and dragon-death cues and feeds them to a ReactionMotion.
 * tick runs each game tick, keeping a 60-tick combat cooldown and, every fifth tick, recording
 * nearby end crystals and spotting dragons that start dying. explosion tags blasts near a recorded
 * crystal as crystal blasts, and advance hands config, view and combat state to the motion each
 * frame.
 */
package dev.bratera.lumevalecamera;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;

/** Coletor client-side de eventos de combate/explosão para as reações da câmera. */
public final class WorldReactions
{
    public final ReactionMotion motion = new ReactionMotion();
    private record Crystal(Vec3 pos, int tick) {}
    /**
     * Crystal positions by entity id with the tick last seen; tick drops entries older than 30
     * ticks.
     */
    private final Map<Integer, Crystal> crystals = new HashMap<>();
    private final Set<Integer> dyingDragons = new HashSet<>();
    private int ticks, combatTicks;
    public String lastEvent = "";

    public void reset()
    {
        motion.reset();
        crystals.clear();
        dyingDragons.clear();
        ticks = combatTicks = 0;
        lastEvent = "";
    }

    private boolean visible(Minecraft mc)
    {
        CameraController c = LumevaleCamera.CAMERA;
        return c.active(mc) && !c.flying() && !c.tripod() && !c.looking() && !mc.player.isDeadOrDying() && !mc.player.isSleeping() && mc.gui.screen() == null;
    }

    public void tick(Minecraft mc)
    {
        ticks++;
        if (combatTicks > 0) combatTicks--;
        // Being hurt, holding attack or use, or using an item restarts the cooldown, and any
        // cooldown cancels a running dragon reaction.
        if (mc.player.hurtTime > 0 || mc.options.keyAttack.isDown() || mc.options.keyUse.isDown() || mc.player.isUsingItem())
            combatTicks = 60;
        if (combatTicks > 0) motion.cancelDragon();
        if (ticks % 5 != 0) return;
        crystals.values().removeIf(c -> ticks - c.tick > 30);
        Set<Integer> aliveDragons = new HashSet<>();
        for (Entity e : mc.level.entitiesForRendering())
        {
            // 1600 is 40 blocks squared.
            if (e instanceof EndCrystal && e.distanceToSqr(mc.player) < 1600)
                crystals.put(e.getId(), new Crystal(e.position(), ticks));
            if (e instanceof EnderDragon dragon)
            {
                aliveDragons.add(e.getId());
                // The id is added before the remaining checks, so each dragon gets one chance:
                // within its first 20 death ticks, out of combat, health above 40%, within 128
                // blocks and no living monster within 8 blocks.
                if (dragon.dragonDeathTime > 0 && dyingDragons.add(dragon.getId()) && dragon.dragonDeathTime <= 20 && visible(mc) && combatTicks == 0
                    && mc.player.getHealth() > mc.player.getMaxHealth()*0.4D && dragon.distanceToSqr(mc.player) < 16384D
                    && mc.level.getEntitiesOfClass(Monster.class, mc.player.getBoundingBox().inflate(8), m -> m.isAlive()).isEmpty())
                { motion.dragon(); lastEvent = "DRAGON"; }
            }
        }
        // Forgets dragons no longer rendered, so the set cannot grow without bound.
        dyingDragons.retainAll(aliveDragons);
    }

    public void explosion(Minecraft mc, Vec3 pos, float power, String sound)
    {
        if (!visible(mc) || sound.contains("wind_charge")) return;
        // A blast within 2 blocks of any recorded crystal counts as a crystal explosion.
        boolean crystal = crystals.values().stream().anyMatch(c -> c.pos.distanceToSqr(pos) < 4);
        var cfg = LumevaleCamera.config.reactions;
        if (!cfg.enabled || (crystal ? !cfg.crystals : !cfg.explosions)) return;
        motion.explosion(mc.player.getEyePosition().distanceTo(pos), power, crystal);
        lastEvent = crystal ? "CRYSTAL" : "EXPLOSION";
    }

    public void advance(Minecraft mc, double delta)
    {
        // Combat also counts this frame's live input, not only the cooldown.
        boolean combat = combatTicks > 0 || mc.player.hurtTime > 0 || mc.options.keyAttack.isDown() || mc.options.keyUse.isDown() || mc.player.isUsingItem();
        motion.advance(LumevaleCamera.config.reactions, mc.options.getCameraType().isFirstPerson(), visible(mc), combat, delta);
    }
}
