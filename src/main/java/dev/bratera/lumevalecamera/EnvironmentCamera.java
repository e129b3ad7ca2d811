/*
 * Samples the world around the player's eyes with block ray casts on every fifth client tick. From
 * these it measures side, front and overhead room, and derives a sideways wall shift and a
 * tight/open state, plus a scene class on every twentieth tick. tick() drives the probes and
 * starts a landscape reveal when the player reaches open ground after at least two consecutive
 * tight samples. advance() then ages that reveal, and reveal() turns its age into a 0..1 weight.
 * reset() restores the defaults: both side spaces at 3 and scene OTHER.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.client.Minecraft;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import static dev.bratera.lumevalecamera.CameraMath.clamp;
import static dev.bratera.lumevalecamera.CameraMath.ease;

/** Passive environment sensing: tunnel anticipation, landscape reveal, and scene classification. */
public final class EnvironmentCamera {
    /**
     * ticks counts every call to tick(), tightSamples counts consecutive tight probe rounds, and
     * cooldown blocks a new reveal while it is above zero.
     */
    private int ticks, tightSamples, cooldown;
    private boolean cameFromTight, open;
    private double wallShift;
    /**
     * Negative means no reveal is running; otherwise it holds the delta accumulated by advance()
     * since the reveal started.
     */
    private double revealTime = -1;
    /**
     * Defaults equal the 3-block side probe length, so before the first probe both sides read as
     * fully clear.
     */
    private double rightSpace = 3, leftSpace = 3;
    private FollowBehavior.Scene scene = FollowBehavior.Scene.OTHER;
    /**
     * A new scene replaces scene only after classify() returns it on two recognition passes in a
     * row; candidate and sceneSamples track that streak.
     */
    private FollowBehavior.Scene candidate = scene;
    private int sceneSamples;

    public FollowBehavior.Scene scene() { return scene; }
    public double rightSpace() { return rightSpace; }
    public double leftSpace() { return leftSpace; }
    /**
     * Distance multiplier for the current scene: closer in buildings and forests, farther on
     * mountains, and 1 for every other scene.
     */
    public double sceneDistance() {
        return switch (scene) {
            case BUILDING, FOREST -> .86;
            case MOUNTAIN -> 1.12;
            default -> 1.0;
        };
    }
    public void reset() {
        cooldown = tightSamples = ticks = 0;
        open = cameFromTight = false;
        wallShift = 0;
        revealTime = -1;
        leftSpace = rightSpace = 3;
        candidate = scene = FollowBehavior.Scene.OTHER;
        sceneSamples = 0;
    }
    public boolean open() { return open; }
    public double wallShift() { return wallShift; }

    /**
     * Envelope over 3.2 units of revealTime: it eases from 0 to 1 over the first .8, holds 1 until
     * 1.8, then eases back down over 1.4, so at 2.5 it returns 1 - ease(.5).
     */
    public double reveal() {
        if (revealTime < 0) return 0;
        return revealTime < .8 ? ease(revealTime / .8) :
                revealTime < 1.8 ? 1 : 1 - ease((revealTime - 1.8) / 1.4);
    }

    public void advance(double delta) {
        if (revealTime >= 0) {
            revealTime += delta;
            // Once the envelope has finished, the reveal returns to the idle -1 and reveal()
            // yields 0.
            if (revealTime >= 3.2) revealTime = -1;
        }
    }

    public void tick(Minecraft client, double yaw) {
        if (cooldown > 0) cooldown--;
        // Probes run only on every fifth tick. Recognition runs on multiples of 20, which are
        // also multiples of 5, so it still runs.
        if (++ticks % 5 != 0) return;
        var eye = client.player.getEyePosition();
        var forward = Vec3.directionFromRotation(0, (float) yaw);
        // Perpendicular horizontal direction used as the right side; it stays flat because forward
        // is built with pitch 0.
        var right = new Vec3(-forward.z, 0, forward.x);
        double rightDistance = probe(client, eye, right, 3);
        double leftDistance = probe(client, eye, right.scale(-1), 3);
        double front = probe(client, eye, forward, 3);
        double up = probe(client, eye, new Vec3(0, 1, 0), 10);
        rightSpace = rightDistance;
        leftSpace = leftDistance;
        // Shifts toward the roomier side by .22 per block of difference, capped at ±.35; for
        // example, right 3 and left 1 gives .44, which is clamped to .35.
        wallShift = clamp((rightDistance - leftDistance) * .22, -.35, .35);
        // Tight means the two sides total under 3.2 blocks, the ceiling is under 1 block above the
        // eyes, or a wall is within 1.2 blocks ahead.
        boolean tight = rightDistance + leftDistance < 3.2 || up < 1 || front < 1.2;
        if (tight) { if (++tightSamples >= 2) cameFromTight = true; }
        else tightSamples = 0;
        // Open needs long clear rays: over 8 up, over 24 of 32 ahead and over 10 of 14 on each
        // side. Because && short-circuits, the long rays are cast only when the cheaper checks
        // pass.
        open = !tight && up > 8 && probe(client, eye, forward, 32) > 24
                && probe(client, eye, right, 14) > 10
                && probe(client, eye, right.scale(-1), 14) > 10;

        // recognize() gets this round's tight flag and also reads the open field updated just
        // above.
        if (LumevaleCamera.config.sceneRecognition && ticks % 20 == 0) recognize(client, eye, tight);
        if (open && cameFromTight) {
            if (LumevaleCamera.config.landscapeReveal && cooldown == 0) {
                revealTime = 0;
                // The cooldown counts down every tick at the start of tick(), so 600 ticks pass
                // before another reveal.
                cooldown = 600;
            }
            // Cleared even when no reveal starts because of the setting or the cooldown, so each
            // reveal needs a fresh tight stretch.
            cameFromTight = false;
        }
    }

    /**
     * Casts 24 rays of 10 blocks, eight compass directions at each of three pitches, and counts
     * leaf hits and building-block hits. Rays that end in an unloaded chunk or hit nothing are
     * skipped, and classify() combines the counts with the biome tags.
     */
    private void recognize(Minecraft client, Vec3 eye, boolean tight) {
        int trees = 0, structures = 0;
        for (int i = 0; i < 24; i++) {
            // Rays 0-7 use pitch -25, rays 8-15 use pitch 5 and rays 16-23 use pitch 40; (i % 8) *
            // 45 gives the yaws 0, 45, ..., 315.
            double pitch = i < 8 ? -25 : i < 16 ? 5 : 40, sideAngle = (i % 8) * 45;
            var target = eye.add(Vec3.directionFromRotation((float) pitch, (float) sideAngle).scale(10));
            if (!client.level.hasChunkAt(net.minecraft.core.BlockPos.containing(target))) continue;
            var hit = client.level.clip(new ClipContext(eye, target, ClipContext.Block.VISUAL,
                    ClipContext.Fluid.NONE, client.player));
            if (hit.getType() == HitResult.Type.MISS) continue;
            var state = client.level.getBlockState(hit.getBlockPos());
            if (state.is(BlockTags.LEAVES)) trees++;
            // The tests are joined by ||, so each hit adds at most one to structures even when it
            // matches several tags.
            if (state.is(BlockTags.PLANKS) || state.is(BlockTags.DOORS)
                    || state.is(BlockTags.STONE_BRICKS) || state.is(BlockTags.STAIRS)
                    || state.is(BlockTags.WOOL)) structures++;
        }
        var biome = client.level.getBiome(client.player.blockPosition());
        boolean forest = biome.is(BiomeTags.IS_FOREST) || biome.is(BiomeTags.IS_JUNGLE) || biome.is(BiomeTags.IS_TAIGA);
        var next = FollowBehavior.classify(tight, structures, trees, forest, biome.is(BiomeTags.IS_MOUNTAIN), open);
        if (candidate != next) { candidate = next; sceneSamples = 0; }
        // Example: after OTHER, a first FOREST result resets the streak and counts 1, and a second
        // FOREST counts 2 and sets the scene.
        if (++sceneSamples >= 2) scene = next;
    }

    /**
     * Returns the clear distance along the ray up to its length. It returns 0 when the end point's
     * chunk is not loaded, so unloaded terrain reads as fully blocked.
     */
    private static double probe(Minecraft client, Vec3 start,
                                Vec3 direction, double distance) {
        var end = start.add(direction.scale(distance));
        if (!client.level.hasChunkAt(net.minecraft.core.BlockPos.containing(end))) return 0;
        return client.level.clip(new ClipContext(start, end, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, client.player)).getLocation().distanceTo(start);
    }
}
