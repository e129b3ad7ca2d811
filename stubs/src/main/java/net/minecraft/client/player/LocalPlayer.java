// Stand-in for the game's LocalPlayer (Minecraft client): the player driven by this client's input,
// walking by its KeyboardInput with gravity, jumping and collision with block shapes.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    public final KeyboardInput input;
    public boolean showDeathScreen = true;

    public LocalPlayer(Minecraft minecraft, Level level) {
        super(level);
        this.minecraft = minecraft;
        input = new KeyboardInput(minecraft.options);
    }

    @Override
    public void tick() {
        super.tick();
        if (isDeadOrDying()) return;
        input.tick();
        setShiftKeyDown(input.shiftKeyDown);
        setSprinting(minecraft.options.keySprint.isDown() && input.moveVector.y > 0F);
        if (isPassenger()) {
            if (input.shiftKeyDown) stopRiding();
            return;
        }
        Vec2 move = input.moveVector;
        double speed = isCrouching() ? 0.03D : isSprinting() ? 0.13D : 0.1D;
        double yaw = Math.toRadians(getYRot()), sin = Math.sin(yaw), cos = Math.cos(yaw);
        // Horizontal speed is set afresh from the keys each tick, so movement stops at once on
        // release; the game's player keeps momentum that friction slows.
        double dx = (move.x * cos - move.y * sin) * speed;
        double dz = (move.x * sin + move.y * cos) * speed;
        double dy = onGround() && input.jumping ? 0.42D : (getDeltaMovement().y - 0.08D) * 0.98D;
        // No step-up: any block in the way stops horizontal motion, while the game's player climbs
        // steps up to 0.6 blocks high.
        double my = collide(1, dy);
        setPos(getX(), getY() + my, getZ());
        double mx = collide(0, dx);
        setPos(getX() + mx, getY(), getZ());
        double mz = collide(2, dz);
        setPos(getX(), getY(), getZ() + mz);
        setOnGround(dy < 0D && my > dy);
        horizontalCollision = mx != dx || mz != dz;
        setDeltaMovement(new Vec3(mx, my == dy ? my : 0D, mz));
    }

    // How far the bounding box can move along one axis (0 x, 1 y, 2 z) before touching a block's collision shape.
    private double collide(int axis, double distance) {
        if (distance == 0D) return 0D;
        AABB box = getBoundingBox();
        double[] low = {box.minX, box.minY, box.minZ}, high = {box.maxX, box.maxY, box.maxZ};
        double from = distance > 0D ? high[axis] : low[axis];
        if (distance > 0D) high[axis] += distance;
        else low[axis] += distance;
        for (int x = (int) Math.floor(low[0]); x < high[0]; x++)
            for (int y = (int) Math.floor(low[1]); y < high[1]; y++)
                for (int z = (int) Math.floor(low[2]); z < high[2]; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = level().getBlockState(pos).getCollisionShape(level(), pos);
                    if (shape.isEmpty()) continue;
                    AABB block = shape.bounds().move(x, y, z);
                    double[] near = {block.minX, block.minY, block.minZ}, far = {block.maxX, block.maxY, block.maxZ};
                    boolean beside = false;
                    for (int other = 0; other < 3; other++)
                        beside |= other != axis && (far[other] <= low[other] || near[other] >= high[other]);
                    if (beside) continue;
                    if (distance > 0D && near[axis] >= from - 1.0E-7D) distance = Math.min(distance, near[axis] - from);
                    if (distance < 0D && far[axis] <= from + 1.0E-7D) distance = Math.max(distance, far[axis] - from);
                }
        return distance;
    }

    public void respawn() { minecraft.respawn(); }

    public boolean shouldShowDeathScreen() { return showDeathScreen; }
}
