// Stand-in for the game's Entity, written from the mod's calls. Host side: construct with a level and
// a box size, setPos / setYRot / setXRot, setOldPosAndRot, and tick()
// (keeps last tick's position and rotation for interpolation, updates swimming; a passenger rides
// on its vehicle).
// Movement is the owner's job (LocalPlayer moves itself; the host may setPos/setDeltaMovement).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final Level level;
    private final float width, height;
    private double x, y, z;
    private double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround, sprinting, shiftKeyDown, swimming;
    public boolean horizontalCollision, isInPowderSnow;
    public int tickCount;
    private Entity vehicle;

    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public void tick() {
        tickCount++;
        setOldPosAndRot();
        // The game keeps an entity swimming while it sprints anywhere in water once swimming has
        // begun, and never lets a passenger swim; this stub needs the eyes under water on every
        // tick.
        swimming = sprinting && isEyeInFluid(FluidTags.WATER);
        if (vehicle != null) setPos(vehicle.x, vehicle.y + vehicle.height * 0.75, vehicle.z);
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public int getId() { return id; }

    public Level level() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() { return new Vec3(x, y, z); }

    public Vec3 getPosition(float partial) { return new Vec3(xo + (x - xo) * partial, yo + (y - yo) * partial, zo + (z - zo) * partial); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public float getEyeHeight() { return height * 0.85F; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getEyePosition(float partial) { return getPosition(partial).add(0, getEyeHeight(), 0); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    // Turns by the given degrees (pitch kept within ±90); the previous-tick angles move along so the
    // turn shows at once.
    public void turn(double yDegrees, double xDegrees) {
        // Unlike the game, which scales both deltas by 0.15 before turning, this stub applies the
        // given degrees unchanged.
        float oldX = xRot;
        yRot += (float) yDegrees;
        xRot = Math.max(-90F, Math.min(90F, xRot + (float) xDegrees));
        yRotO += (float) yDegrees;
        xRotO += xRot - oldX;
    }

    public float getViewYRot(float partial) { return Mth.lerp(partial, yRotO, yRot); }

    public float getViewXRot(float partial) { return Mth.lerp(partial, xRotO, xRot); }

    public Vec3 getViewVector(float partial) { return Vec3.directionFromRotation(getViewXRot(partial), getViewYRot(partial)); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public void startRiding(Entity vehicle) { this.vehicle = vehicle; }

    public void stopRiding() { vehicle = null; }

    public Entity getVehicle() { return vehicle; }

    public boolean isPassenger() { return vehicle != null; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return false; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public Pose getPose() { return Pose.STANDING; }

    public boolean isCrouching() { return getPose() == Pose.CROUCHING; }

    // Sprinting with the eyes under water (as of the last tick).
    public boolean isSwimming() { return swimming; }

    /**
     * Worked out on each call here from the blocks the box touches; the game returns a flag it
     * updates once per tick, so the two can differ mid-tick.
     */
    public boolean isInWater() { return touches(FluidTags.WATER); }

    public boolean isInLava() { return touches(FluidTags.LAVA); }

    private boolean touches(TagKey<Fluid> fluid) {
        AABB box = getBoundingBox().inflate(-0.001);
        for (int bx = (int) Math.floor(box.minX); bx < box.maxX; bx++)
            for (int by = (int) Math.floor(box.minY); by < box.maxY; by++)
                for (int bz = (int) Math.floor(box.minZ); bz < box.maxZ; bz++)
                    if (level.getFluidState(new BlockPos(bx, by, bz)).is(fluid)) return true;
        return false;
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) { return level.getFluidState(BlockPos.containing(getEyePosition())).is(fluid); }

    public BlockState getBlockStateOn() { return level.getBlockState(BlockPos.containing(x, y - 0.2, z)); }
}
