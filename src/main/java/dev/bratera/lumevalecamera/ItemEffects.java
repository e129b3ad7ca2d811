/*
 * Turns the player's item actions into short camera pulses, and only while the camera is in a
 * plain playing state. Input hooks take a Use snapshot or remember a recent attack or shear
 * target. Matching cases go through event, which checks the per-kind config and sends a pulse to
 * the shared ActionMotion. tick runs once per game tick: it advances the tick counter, finds the
 * start of a fishing bite, a catch or a riptide spin, and steps the flight motion. advance runs
 * once per frame and builds the frame the camera reads. When ready fails, state is reset or
 * suspended.
 */
package dev.bratera.lumevalecamera;

import dev.bratera.lumevalecamera.mixin.FishingHookAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

public final class ItemEffects {
    /**
     * Held item and fishing state at one moment, built by snapshot: charged comes from
     * CrossbowItem.isCharged, hookedEntity needs a live hook, and ticks is the player's current
     * item-use duration.
     */
    public record Use(ItemEffectsConfig.Kind kind, boolean charged, boolean hook, boolean hookedEntity, int ticks) {}

    private final ActionMotion motion = new ActionMotion();
    public final FlightMotion flight = new FlightMotion();
    /**
     * Fishing hook seen on the last tick, compared by identity to spot a new cast or a removed
     * hook.
     */
    private Object hook;
    private boolean biting, hooked, spin, floatSettled;
    private double mouseQuiet, attackFall;
    /**
     * attackTick and shearTick start at -100, so their 20-tick windows stay closed until a real
     * action is recorded.
     */
    private int ticks, attackTick = -100, attackVictim = -1, shearTarget = -1, shearTick = -100;
    private ItemEffectsConfig.Kind attackKind;
    public String lastEvent = "";
    public ActionMotion.Frame frame = ActionMotion.Frame.ZERO;

    /**
     * Called by tick whenever ready fails, so no pulse, window or edge state survives a pause, a
     * death or an open screen.
     */
    public void reset() { motion.reset(); flight.reset(); shearTarget = -1; shearTick = -100; hook = null; floatSettled = false; spin = biting = hooked = false; attackFall = mouseQuiet = ticks = 0; attackTick = -100; attackVictim = -1; attackKind = null; frame = ActionMotion.Frame.ZERO; lastEvent = ""; }
    /**
     * tick adds 0.05 to mouseQuiet each tick, so the still test in advance (above 0.4) needs about
     * eight ticks without mouse movement.
     */
    public void mouse() { mouseQuiet = 0; }
    public boolean floatInWater() { return floatSettled; }
    /**
     * Remembers the sheared entity and the tick, so shearSound can match a shear sound to this
     * interaction.
     */
    public void interacting(Minecraft client, int target, Use use) { if (ready(client) && use != null && use.kind == ItemEffectsConfig.Kind.SHEARS) { shearTarget = target; shearTick = ticks; } }

    public void shearSound(Minecraft client, String sound, int source, net.minecraft.world.phys.Vec3 place) {
        // The sound must come within 20 ticks of the interaction: an interaction at tick 100
        // accepts sounds up to tick 120.
        if (!ready(client) || ticks - shearTick > 20 || shearTarget < 0 || !sound.endsWith(".shear")) return;
        var entity = client.level.getEntity(shearTarget);
        // Match on the sound's source entity, or, when no source is given (negative), on a
        // position within 0.25 blocks (0.0625 squared) of the target.
        if (entity != null && (source == shearTarget || (source < 0 && entity.position().distanceToSqr(place) < 0.0625))) {
            event(client, ItemEffectsConfig.Kind.SHEARS, 1, 0.045, 0.1, 0.3);
            // Clearing the target means one interaction yields at most one pulse.
            shearTarget = -1;
        }
    }

    /**
     * Every pulse path runs through this: the controller must be active and not flying, on a
     * tripod or looking, and the player must be alive, awake, not a spectator, with no screen
     * open.
     */
    private boolean ready(Minecraft client) { var controller = LumevaleCamera.CAMERA; return controller.active(client) && !client.player.isDeadOrDying() && !client.player.isSleeping() && !client.player.isSpectator() && !controller.flying() && !controller.tripod() && !controller.looking() && client.gui.screen() == null; }
    /**
     * An empty stack gives null. Otherwise ItemUseKind classifies the item by its registry path
     * and the name of its use animation.
     */
    public static ItemEffectsConfig.Kind kind(ItemStack stack) { if (stack.isEmpty()) return null; return ItemUseKind.classify(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath(), stack.getUseAnimation().name()); }
    public Use snapshot(Minecraft client, InteractionHand hand) { var player = client.player; if (player == null) return null; var stack = player.getItemInHand(hand); return new Use(kind(stack), CrossbowItem.isCharged(stack), player.fishing != null, player.fishing != null && player.fishing.getHookedIn() != null, player.getTicksUsingItem()); }

    public void accepted(Minecraft client, Use use) {
        if (use == null || use.kind == null || !ready(client)) return;
        switch (use.kind) {
            // Pulses only if the crossbow was charged when the snapshot was taken.
            case CROSSBOW -> { if (use.charged) event(client, ItemEffectsConfig.Kind.CROSSBOW, 1, 0.16, -0.28, 1.2); }
            // With a hook out, the use reels in: strength 1 if an entity is hooked, else 0.7, with
            // negative back, roll and fov. With no hook it casts at strength 0.8 with positive
            // values.
            case FISHING -> event(client, ItemEffectsConfig.Kind.FISHING, use.hook ? (use.hookedEntity ? 1 : 0.7) : 0.8, use.hook ? -0.18 : 0.12, use.hook ? -0.25 : 0.18, use.hook ? -1.3 : 0.7);
            case SNOWBALL, EGG, EXPERIENCE, PEARL, SPLASH, LINGERING -> event(client, use.kind, 1, 0.1, 0.12, 0.65);
            case WIND -> event(client, ItemEffectsConfig.Kind.WIND, 1, 0.16, 0.18, 1.0);
            // While fall flying, a firework feeds flight.boost when BOOST is allowed, not a
            // FIREWORK pulse. Off the elytra it gives a normal FIREWORK pulse.
            case FIREWORK -> { if (client.player.isFallFlying()) { if (LumevaleCamera.config.itemEffects.allows(ItemEffectsConfig.Kind.BOOST, client.options.getCameraType().isFirstPerson())) { flight.boost(); lastEvent = "BOOST"; } } else event(client, ItemEffectsConfig.Kind.FIREWORK, 1, 0.1, 0.1, 0.6); }
            case EYE -> event(client, ItemEffectsConfig.Kind.EYE, 1, 0.22, 0.08, 1.4);
            case BUCKET, SHEARS, TOOLS -> event(client, use.kind, 1, 0.045, 0.1, 0.3);
            default -> {}
        }
    }

    public void release(Minecraft client, Use use) {
        if (use == null || use.kind == null || !ready(client)) return;
        // A bow needs at least 3 use ticks. Strength is ticks/20 clamped to 0..1, so 10 ticks give
        // 0.5 and 20 or more give 1. A trident needs 10 ticks.
        if (use.kind == ItemEffectsConfig.Kind.BOW && use.ticks >= 3) event(client, ItemEffectsConfig.Kind.BOW, CameraMath.clamp(use.ticks / 20.0, 0, 1), 0.14, -0.2, 0.8);
        if (use.kind == ItemEffectsConfig.Kind.TRIDENT && use.ticks >= 10) event(client, ItemEffectsConfig.Kind.TRIDENT, 1, 0.22, -0.2, 1.2);
    }

    /**
     * Shorthand for pulses with no lift.
     */
    private void event(Minecraft client, ItemEffectsConfig.Kind kind, double strength, double back, double roll, double fov) { event(client, kind, strength, back, roll, fov, 0); }
    /**
     * Zero fills the last slot, the shake of the full overload.
     */
    private void event(Minecraft client, ItemEffectsConfig.Kind kind, double strength, double back, double roll, double fov, double lift) { event(client, kind, strength, back, roll, fov, lift, 0); }

    private void event(Minecraft client, ItemEffectsConfig.Kind kind, double strength, double back, double roll, double fov, double lift, double shake) {
        // Drops the pulse if not ready or if the kind is off for the current perspective, so
        // lastEvent changes only when a pulse is sent.
        if (!ready(client) || !LumevaleCamera.config.itemEffects.allows(kind, client.options.getCameraType().isFirstPerson())) return;
        // Only the listed action kinds are scaled by actionResponse (0 to 3, default 2); lift and
        // shake are never scaled.
        double gain = switch (kind) { case CROSSBOW, SNOWBALL, EGG, EXPERIENCE, PEARL, SPLASH, LINGERING, WIND, FIREWORK, EYE, BOW, TRIDENT, SHIELD, MACE, SPEAR -> LumevaleCamera.config.itemEffects.actionResponse; default -> 1; };
        // With actionResponse 2, a BOW pulse has back 0.14 to 0.28, roll -0.2 to -0.4 and fov 0.8
        // to 1.6, while strength stays the same.
        motion.pulse(kind, strength, back * gain, roll * gain, fov * gain, lift, shake);
        lastEvent = kind.name();
    }

    /**
     * Records the held kind, the target, the tick and the downward speed, for confirmedHit to
     * match later. attackFall is zero unless the player is falling.
     */
    public void attack(Minecraft client, int target) {
        if (!ready(client)) return;
        attackKind = kind(client.player.getMainHandItem());
        attackVictim = target;
        attackTick = ticks;
        attackFall = Math.max(0, -client.player.getDeltaMovement().y);
    }

    public void confirmedHit(Minecraft client, int entity, int source) {
        // Ignores hits that the local player did not cause.
        if (!ready(client) || source != client.player.getId()) return;
        // Uses the recorded attack kind if the hit comes within 20 ticks on the same entity, or is
        // a SPEAR attack recorded with no target (-1). Otherwise it falls back to the item in use,
        // if any.
        var kind = (ticks - attackTick <= 20 && (entity == attackVictim || (attackVictim == -1 && attackKind == ItemEffectsConfig.Kind.SPEAR))) ? attackKind : (client.player.isUsingItem() ? kind(client.player.getUseItem()) : null);
        // Mace strength is 0.5 plus the fall speed, clamped to 0.5..1.5: falling 0.7 per tick
        // gives 1.2.
        if (kind == ItemEffectsConfig.Kind.MACE) event(client, kind, CameraMath.clamp(0.5 + attackFall, 0.5, 1.5), -0.28, 0.4, -1.8);
        if (kind == ItemEffectsConfig.Kind.SPEAR) event(client, kind, 1, 0.16, -0.2, 0.8);
    }

    /**
     * Needs the shield block sound, the player blocking, and the sound within 0.25 blocks of the
     * player.
     */
    public void shieldSound(Minecraft client, String sound, net.minecraft.world.phys.Vec3 place) { if (ready(client) && sound.equals("item.shield.block") && client.player.isBlocking() && client.player.position().distanceToSqr(place) < 0.0625) event(client, ItemEffectsConfig.Kind.SHIELD, 1, 0.16, 0.5, -0.65); }
    /**
     * Fires for impulses longer than 0.1 (0.01 squared). Strength is the impulse length clamped to
     * 0.25..1.5. The ready check happens inside event.
     */
    public void windImpulse(Minecraft client, String sound, net.minecraft.world.phys.Vec3 impulse) { if (sound.contains("wind_charge") && impulse.lengthSqr() > 0.01) event(client, ItemEffectsConfig.Kind.WIND, CameraMath.clamp(impulse.length(), 0.25, 1.5), 0.25, 0.2, 1.5); }

    public void tick(Minecraft client) {
        ticks++; mouseQuiet += 0.05;
        // When not ready, flight is suspended with the current fall-flying state instead of being
        // advanced.
        if (!ready(client)) { reset(); flight.suspend(client.player != null && client.player.isFallFlying()); return; }
        // A different hook object (a new cast or none) clears floatSettled before it is checked
        // again.
        var player = client.player; var currentHook = player.fishing; if (currentHook != hook) floatSettled = false;
        if (currentHook != null) {
            // The float settles once the hook is in water, and unsettles on ground or once it has
            // hooked an entity.
            if (currentHook.isInWater()) floatSettled = true;
            if (currentHook.onGround() || currentHook.getHookedIn() != null) floatSettled = false;
        } else floatSettled = false;
        boolean bite = currentHook != null && ((FishingHookAccessor) currentHook).betterPerspective$biting(), caught = currentHook != null && currentHook.getHookedIn() != null;
        // Edge pulses fire only for the hook seen last tick, so a new hook that is already biting
        // does not pulse on its first tick.
        if (currentHook == hook) {
            if (bite && !biting) { var c = LumevaleCamera.config.itemEffects; event(client, ItemEffectsConfig.Kind.FISHING, 1.5, c.fishingBiteDistance, 0.08, 0.6, c.fishingBiteLift, c.fishingBiteShake); }
            if (caught && !hooked) event(client, ItemEffectsConfig.Kind.FISHING, 0.8, 0.2, 0.15, 0.4, 0.05);
        }
        // Saved for the next tick's edge comparison.
        hook = currentHook; biting = bite; hooked = caught;
        // Pulses only on the tick the riptide spin starts.
        boolean trident = player.isAutoSpinAttack(); if (trident && !spin) event(client, ItemEffectsConfig.Kind.TRIDENT, 1, 0.3, 0.35, 2.0); spin = trident;
        var v = player.getDeltaMovement();
        // flight.tick returns an event name or an empty string. valueOf requires that name to be a
        // Kind constant.
        String flightEvent = flight.tick(player.isFallFlying(), player.onGround(), player.isInWater() || player.isInLava(), player.isPassenger(), v.length(), v.y);
        if (!flightEvent.isEmpty() && LumevaleCamera.config.itemEffects.allows(ItemEffectsConfig.Kind.valueOf(flightEvent), client.options.getCameraType().isFirstPerson())) lastEvent = flightEvent;
    }

    public void advance(Minecraft client, double delta) {
        // Each frame checks ready again; when it fails, the frame goes to zero so the camera gets
        // no leftover offset.
        if (!ready(client)) { motion.reset(); flight.suspend(client.player != null && client.player.isFallFlying()); frame = ActionMotion.Frame.ZERO; return; }
        var player = client.player;
        // The item in use wins. Otherwise MACE applies when the player holds a mace and falls
        // faster than 0.25 per tick. Otherwise null.
        var kind = player.isUsingItem() ? kind(player.getUseItem()) : (player.getDeltaMovement().y < -0.25 && kind(player.getMainHandItem()) == ItemEffectsConfig.Kind.MACE ? ItemEffectsConfig.Kind.MACE : null);
        // Waiting means a line settled in water with no bite and no catch.
        boolean waiting = player.fishing != null && !biting && !hooked && floatSettled;
        // Still means mouse quiet, horizontal speed below 0.015, and attack and use keys released.
        boolean still = mouseQuiet > 0.4 && player.getDeltaMovement().horizontalDistance() < 0.015 && !client.options.keyAttack.isDown() && !client.options.keyUse.isDown();
        boolean aiming = kind == ItemEffectsConfig.Kind.BOW || kind == ItemEffectsConfig.Kind.CROSSBOW || kind == ItemEffectsConfig.Kind.TRIDENT || kind == ItemEffectsConfig.Kind.SPEAR || kind == ItemEffectsConfig.Kind.SPYGLASS;
        frame = motion.advance(LumevaleCamera.config.itemEffects, client.options.getCameraType().isFirstPerson(), true, kind, waiting, still, player.isFallFlying(), player.getDeltaMovement().length(), aiming, delta);
        var config = LumevaleCamera.config; boolean first = client.options.getCameraType().isFirstPerson();
        // Elytra motion runs only if motionElytra is on and the current perspective's motion
        // toggle is on.
        flight.advance(config.itemEffects, first, config.motionElytra && (first ? config.motionFirst : config.motionThird), player.isFallFlying(), player.getDeltaMovement().length(), player.getYRot(), config.elytraMotion, delta);
    }
}
