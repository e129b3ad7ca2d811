package dev.bratera.lumevalecamera;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/** Renders the local corpse at the real player's position with a chosen death pose. */
public final class LocalDeathBody {
    /** Number of local body avatars copied into the current frame's render state. */
    public static int renderedBodies;
    /**
     * The player instance that the cached pose, yaw and lava data belong to. A different
     * LocalPlayer object, or null after clear(), makes prepare choose them again.
     */
    private static LocalPlayer owner;
    private static int pose;
    private static int sequence;
    private static float bodyYaw;
    private static boolean lava;
    private static double lavaSurface;

    private LocalDeathBody() {
    }

    public static void clear() {
        owner = null;
        renderedBodies = 0;
    }

    private static void prepare(Minecraft client) {
        // This block runs once per player instance. Pose, yaw and lava surface stay fixed for the
        // whole death, even though prepare is called every frame.
        if (owner != client.player) {
            owner = client.player;
            bodyYaw = owner.yBodyRot;
            // floorMod keeps the index non-negative when the int cast of game time wraps.
            // sequence++ * 3 moves deaths that start on the same tick to different poses. Example:
            // time 100 and sequence 1 give 103 mod count.
            pose = Math.floorMod((int) client.level.getGameTime() + sequence++ * 3, DeathPoses.count());
            // In water the pose is narrowed to one of 2, 5, 8 or 9, so DeathPoses must hold at
            // least ten poses.
            if (owner.isInWater()) pose = new int[]{2, 5, 8, 9}[pose % 4];
            // The heading search runs only on dry land. In water or lava the body keeps the
            // player's own yaw.
            if (!owner.isInWater() && !owner.isInLava()) {
                bodyYaw = clearFallHeading(client, bodyYaw);
            }
            lava = owner.isInLava();
            lavaSurface = owner.getY();
            if (lava) {
                // Walk up the lava column (at most 24 blocks) to find its surface.
                BlockPos column = owner.blockPosition();
                // The loop stops at the first non-lava block, so lavaSurface is the top of the
                // contiguous column, or 24 blocks up at most. If the feet block is not lava,
                // lavaSurface stays at the player's Y.
                for (int lift = 0;
                     lift < 24 && client.level.getFluidState(column).is(FluidTags.LAVA);
                     lift++) {
                    lavaSurface = column.getY() + 1d;
                    column = column.above();
                }
            }
        }
        // This is applied on every call, outside the once-per-player block, so a changed config
        // pose shows at once. A negative value keeps the chosen pose.
        if (LumevaleCamera.config.deathPose >= 0) pose = LumevaleCamera.config.deathPose;
    }

    /**
     * Scores 12 sample points (4 forward × 3 side). Because the comparison is strict, a tie keeps
     * the earlier, smaller offset.
     */
    private static float clearFallHeading(Minecraft client, float neutralYaw) {
        float best = neutralYaw;
        int bestScore = -1;
        // Try yaw offsets from smallest to largest and keep the one whose body
        // sample points hit the fewest colliding blocks; stop once all are clear.
        for (int offset : new int[]{0, 45, -45, 90, -90, 135, -135, 180}) {
            float yaw = neutralYaw + offset;
            int clear = 0;
            Quaterniond rotation = DeathShot.body(yaw, 1D, 0D);
            for (double forward : new double[]{0.35, 0.85, 1.35, 1.65}) {
                for (double side : new double[]{-0.22, 0.0, 0.22}) {
                    Vector3d local = rotation.transform(new Vector3d(side, forward, 0D));
                    var sample = BlockPos.containing(owner.position().add(local.x, local.y + 0.32, local.z));
                    if (client.level.getBlockState(sample).getCollisionShape(client.level, sample).isEmpty()) clear++;
                }
            }
            if (clear > bestScore) {
                bestScore = clear;
                best = yaw;
            }
            // 12 means every sample point is free of collision, so no later offset can score
            // higher.
            if (clear == 12) break;
        }
        return best;
    }

    public static boolean inLava() {
        // owner is null after clear(), so a lava flag left over from the last death is ignored.
        return lava && owner != null;
    }

    /**
     * When the body is in lava, raises the position to at least just above the
     * lava surface if that spot is air; otherwise returns the position unchanged.
     */
    public static Vec3 aboveLava(Minecraft client, Vec3 wanted) {
        if (!inLava()) return wanted;
        // Example: with the surface at 64.0 and wanted.y at 63.2, the result is y 64.65. If that
        // block is not air, the original position is kept.
        Vec3 raised = new Vec3(wanted.x, Math.max(wanted.y, lavaSurface + 0.65), wanted.z);
        return client.level.getBlockState(BlockPos.containing(raised)).isAir() ? raised : wanted;
    }

    public static int currentPose() {
        return pose;
    }

    /** Death rotation: fixed yaw, falling roll, selected final pitch. */
    public static Quaterniond rotation(Minecraft client, float partialTick) {
        // prepare must run first, because bodyYaw and pose are only set for the current player
        // once it has run.
        prepare(client);
        return DeathShot.head(bodyYaw,
                DeathPoses.fall(client.player.deathTime + partialTick),
                DeathPoses.get(pose));
    }

    public static Vec3 center(Minecraft client, float partialTick) {
        prepare(client);
        double[] point = DeathPoses.center(bodyYaw, DeathPoses.fall(client.player.deathTime + partialTick));
        return client.player.position().add(point[0], point[1], point[2]);
    }

    public static Vec3 head(Minecraft client, float partialTick) {
        prepare(client);
        double[] point = DeathPoses.head(bodyYaw,
                DeathPoses.fall(client.player.deathTime + partialTick), pose);
        // The head offset is scaled by the player's scale and uses the interpolated position.
        // center uses neither.
        double scale = client.player.getScale();
        return client.player.getPosition(partialTick).add(point[0] * scale, point[1] * scale,
                point[2] * scale);
    }

    public static void extract(Minecraft client, LevelRenderState levelState,
                               float partialTick, EntityRenderDispatcher dispatcher) {
        // Reset every frame, so the count only reflects this frame's render state.
        renderedBodies = 0;
        LocalPlayer player = client.player;
        if (player == null || !LumevaleCamera.CAMERA.active(client)
                || !LumevaleCamera.config.deathCamera || !player.isDeadOrDying()) {
            // Clearing owner makes the next death choose a fresh pose and heading.
            clear();
            return;
        }
        prepare(client);
        // Hide the block outline while the death camera is active.
        levelState.blockOutlineRenderState = null;

        AvatarRenderState body = null;
        // Reuse the player's avatar state if it was already extracted this frame,
        // counting every matching entry.
        for (EntityRenderState state : levelState.entityRenderStates) {
            if (state instanceof AvatarRenderState candidate
                    && candidate.id == player.getId()) {
                body = candidate;
                renderedBodies++;
            }
        }
        if (body == null) {
            EntityRenderState state = dispatcher.extractEntity(player, partialTick);
            // If extraction does not give an avatar, nothing is drawn and renderedBodies stays 0.
            if (!(state instanceof AvatarRenderState avatar)) return;
            body = avatar;
            levelState.entityRenderStates.add(body);
            renderedBodies = 1;
            // Keep the stored count equal to the list size after adding the entry by hand.
            levelState.lastEntityRenderStateCount = levelState.entityRenderStates.size();
        }

        // Stop the vanilla death animation, apply our own pose, keep the red
        // overlay only for the first ticks, and reset movement and pose state.
        body.deathTime = 0F;
        body.bodyRot = bodyYaw;
        ((DeathBodyState) body).bpDeathPose(pose,
                DeathPoses.fall(player.deathTime + partialTick));
        body.hasRedOverlay = player.deathTime < 6;
        body.swimAmount = 0F;
        body.walkAnimationPos = 0F;
        body.walkAnimationSpeed = 0F;
        body.isAutoSpinAttack = false;
        body.isUsingItem = false;
        body.isPassenger = false;
        body.isCrouching = false;
        body.isVisuallySwimming = false;
        body.isFallFlying = false;
        // With a standing pose and zeroed head angles, orientation comes only from bpDeathPose.
        body.pose = Pose.STANDING;
        body.bedOrientation = null;
        body.xRot = 0F;
        body.yRot = 0F;

        // Hide the name tag, score and held items on the corpse.
        body.nameTag = null;
        body.scoreText = null;
        body.rightHandItemState.clear();
        body.leftHandItemState.clear();
        body.rightHandItemStack = body.leftHandItemStack = ItemStack.EMPTY;
    }
}
