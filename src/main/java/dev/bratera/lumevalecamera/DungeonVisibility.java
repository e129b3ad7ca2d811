/*
 * Decides which blocks between the player and a shoulder camera may fade out, and adjusts the
 * camera around them. update runs each frame: it traces from eye to camera, eases the shared fade
 * value toward 1 while an eligible block is in the way, and stores the focus point. visible, pick
 * and inOpening then read those static fields. eligible limits fading to leaves and thin roofs
 * above the player within the configured box. collide and pick both step through eligible blocks
 * using the same exit-point calculation. This keeps fadeable cover from pulling the camera in and
 * lets targeting reach through the faded opening.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class DungeonVisibility {
    /**
     * These shared statics are written by update and read by visible, pick and inOpening.
     */
    public static double fade;
    public static Vec3 focus = Vec3.ZERO;
    public static boolean active;

    public static double opacity() {
        CameraConfig config = LumevaleCamera.config;
        // While the cover-target key is held, the larger of the two configured opacities applies.
        return LumevaleCamera.coverTarget.isDown() ? Math.max(config.coverOpacity, config.coverInspectOpacity) : config.coverOpacity;
    }

    public static boolean visible(Minecraft client) {
        CameraController camera = LumevaleCamera.CAMERA;
        return active && camera.active(client)
            && camera.shoulder() && !camera.flying() && !camera.tripod()
            && client.options.getCameraType() == CameraType.THIRD_PERSON_BACK
            && !client.player.isDeadOrDying() && !client.player.isSleeping();
    }

    public static boolean eligible(Minecraft client, BlockPos position) {
        LocalPlayer player = client.player;
        CameraConfig config = LumevaleCamera.config;
        // The block must be at least two above the player's block row and no higher than
        // coverRange above the player. With player Y 64.3 and coverRange 6, Y must be between 66
        // and 70.
        if (player == null || position.getY() < Math.floor(player.getY()) + 2.0 || position.getY() > player.getY() + config.coverRange) return false;
        // Distance is measured from the block center, with one extra block of margin beyond
        // coverRadius.
        if (Math.abs(position.getX() + 0.5 - player.getX()) > config.coverRadius + 1.0
            || Math.abs(position.getZ() + 0.5 - player.getZ()) > config.coverRadius + 1.0) return false;
        BlockState state = client.level.getBlockState(position);
        // Logs never fade and leaves depend only on fadeLeaves. Every other block needs fadeRoofs
        // and must contain no fluid.
        if (state.isAir() || state.is(BlockTags.LOGS)) return false;
        if (state.is(BlockTags.LEAVES)) return config.fadeLeaves;
        if (!config.fadeRoofs || !state.getFluidState().isEmpty()) return false;
        // only thin roofs fade, not solid walls of stacked blocks
        int below = 0;
        while (below < 3 && !client.level.getBlockState(position.below(below + 1)).isAir()) below++;
        // Up to three solid neighbors are counted in each direction. One solid block below and air
        // above gives 1, so the block fades; solid blocks on both sides give 2, so it does not.
        int above = 0;
        while (above < 3 && !client.level.getBlockState(position.above(above + 1)).isAir()) above++;
        return below + above < 2;
    }

    public static double clearancePitch(Minecraft client, Vec3 eye, double desired, double availableDistance) {
        // Pitches under 25° are returned unchanged without tracing.
        if (desired < 25.0) return desired;
        BlockHitResult result = client.level.clip(new ClipContext(eye, eye.add(0.0, 8.0, 0.0), ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, client.player));
        // A miss within 8 blocks straight up, or a fadeable ceiling, leaves the desired pitch as
        // it is.
        if (result.getType() == HitResult.Type.MISS || eligible(client, result.getBlockPos())) return desired;
        double hit = result.getLocation().y;
        double rise = Math.max(0.1, hit - eye.y - 0.25);
        // With the ceiling 2.25 above the eye and 6 blocks available, rise is 2.0 and atan2(2, 4)
        // gives about 26.6°, so a desired pitch of 40 drops to 26.6. The pitch never goes below 12
        // unless desired is lower.
        return Math.min(desired, Math.max(12.0, Math.toDegrees(Math.atan2(rise, Math.min(availableDistance, 4.0)))));
    }

    public static void update(Minecraft client, Vec3 eye, Vec3 camera, boolean enabled, double delta) {
        CameraConfig config = LumevaleCamera.config;
        active = enabled && config.dungeonVisibility && !client.player.isFallFlying()
            && !client.player.getAbilities().flying && OcclusionShader.supported();
        boolean blocked = false;
        if (active) {
            BlockHitResult result = client.level.clip(new ClipContext(eye, camera, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, client.player));
            blocked = result.getType() != HitResult.Type.MISS && eligible(client, result.getBlockPos());
        }
        // CameraMath.follow uses a different rate for fading in than for clearing.
        fade = CameraMath.follow(fade, blocked ? 1.0 : 0.0, blocked ? 0.25 : 0.65, delta);
        // When inactive, fade snaps to zero instead of easing out.
        if (!active) fade = 0.0;
        // The focus is 0.9 above the feet and serves as the cone axis in inOpening.
        focus = client.player.position().add(0.0, 0.9, 0.0);
    }

    public static Vec3 collide(Minecraft client, Vec3 eye, Vec3 desired) {
        Vec3 vector = desired.subtract(eye);
        double requestedDistance = vector.length();
        // A near-zero distance would divide by zero below.
        if (requestedDistance < 0.001) return desired;
        Vec3 direction = vector.scale(1.0 / requestedDistance);
        Vec3 origin = eye;

        // At most 32 faded layers are skipped; if all are used the camera falls back to the eye.
        for (int attempt = 0; attempt < 32; attempt++) {
            BlockHitResult result = client.level.clip(new ClipContext(origin, desired, ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, client.player));
            if (result.getType() == HitResult.Type.MISS) return desired;
            if (!eligible(client, result.getBlockPos())) {
                // A solid hit puts the camera 0.2 short of it along the ray, never behind the eye.
                return eye.add(direction.scale(Math.max(0.0, eye.distanceTo(result.getLocation()) - 0.2)));
            }

            // step through the faded block and keep tracing from its far side
            AABB box = new AABB(result.getBlockPos());
            double exit = Double.POSITIVE_INFINITY;
            double[] point = { result.getLocation().x, result.getLocation().y, result.getLocation().z };
            double[] move = { direction.x, direction.y, direction.z };
            double[] min = { box.minX, box.minY, box.minZ };
            double[] max = { box.maxX, box.maxY, box.maxZ };
            // For each axis the ray moves along, this finds the distance to the box face ahead,
            // and the smallest one is where the ray leaves. From x 10.3 moving at 0.5 per unit,
            // the +x face at 11 is 1.4 away.
            for (int axis = 0; axis < 3; axis++) {
                if (Math.abs(move[axis]) <= 0.0001) continue;
                double boundary = move[axis] > 0.0 ? max[axis] : min[axis];
                exit = Math.min(exit, Math.max(0.0, (boundary - point[axis]) / move[axis]));
            }
            // The 0.02 step past the face keeps the next clip from hitting the same block again.
            origin = result.getLocation().add(direction.scale(exit + 0.02));
            // Once the exit lies past the requested distance, nothing is left to block the camera.
            if (origin.distanceTo(eye) >= requestedDistance) return desired;
        }
        return eye;
    }

    /**
     * Uses outline shapes and returns the first hit unless it is a faded, eligible block inside
     * the opening with the cover key released. Such blocks are stepped through, and after 32
     * layers one last trace is made from the final point.
     */
    public static BlockHitResult pick(Minecraft client, Vec3 eye, Vec3 camera) {
        Vec3 point = eye;
        Vec3 direction = camera.subtract(eye).normalize();
        for (int attempt = 0; attempt < 32; attempt++) {
            BlockHitResult result = client.level.clip(new ClipContext(point, camera, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, client.player));
            if (result.getType() == HitResult.Type.MISS || !visible(client) || fade < 0.5 || LumevaleCamera.coverTarget.isDown()
                || !eligible(client, result.getBlockPos()) || !inOpening(eye, result.getLocation())) return result;
            AABB box = new AABB(result.getBlockPos());
            double exit = Double.POSITIVE_INFINITY;
            double[] hitPoint = { result.getLocation().x, result.getLocation().y, result.getLocation().z };
            double[] lookDirection = { direction.x, direction.y, direction.z };
            double[] min = { box.minX, box.minY, box.minZ };
            double[] max = { box.maxX, box.maxY, box.maxZ };
            for (int axis = 0; axis < 3; axis++) {
                if (Math.abs(lookDirection[axis]) <= 0.0001) continue;
                double boundary = lookDirection[axis] > 0.0 ? max[axis] : min[axis];
                exit = Math.min(exit, Math.max(0.0, (boundary - hitPoint[axis]) / lookDirection[axis]));
            }
            point = result.getLocation().add(direction.scale(exit + 0.02));
        }
        return client.level.clip(new ClipContext(point, camera, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, client.player));
    }

    /**
     * Tests a cone from the eye toward focus whose radius reaches coverRadius at the focus
     * distance. With radius 3, focus 5 away and a hit 2.5 along the axis, the hit must lie within
     * 1.2 of the axis.
     */
    private static boolean inOpening(Vec3 eye, Vec3 block) {
        Vec3 direction = focus.subtract(eye).normalize();
        Vec3 delta = block.subtract(eye);
        double along = delta.dot(direction);
        double radius = LumevaleCamera.config.coverRadius * along / Math.max(0.1, focus.distanceTo(eye));
        return delta.subtract(direction.scale(along)).length() < radius * 0.8;
    }
}
