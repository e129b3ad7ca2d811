// Stand-in for the game's Level (the client's world), written from the mod's calls. Blocks live in a
// map (absent = air); chunks count as loaded within loadedChunks of chunk 0,0; the level is also its
// own chunk source and level data. Host side: setBlock, addFreshEntity, removeEntity, tickEntities
// (advances game and day time, then ticks every entity), and the public weather/time/biome fields.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace("overworld"));
    private static final int MAX_Y = 320;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    public ResourceKey<Level> dimension = OVERWORLD;
    public Identifier biome = Identifier.withDefaultNamespace("plains");
    public boolean hardcore, raining, thundering;
    public long gameTime, dayTime;
    public int loadedChunks = 16;

    /**
     * Ignores flags, which in the game drive neighbour updates and client sync, and always returns
     * true.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos.asLong());
        else blocks.put(pos.asLong(), state);
        return true;
    }

    /**
     * Any unset position reads as air, even outside build height, where the game returns void air.
     */
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState()); }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    // True when no block stands at or above the position.
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY(); y <= MAX_Y; y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /**
     * Ignores the position and gives the id in the public biome field, whereas the game's biome
     * varies by place.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return new Holder<>(biome, new Biome()); }

    public ResourceKey<Level> dimension() { return dimension; }

    public long getGameTime() { return gameTime; }

    public long getOverworldClockTime() { return dayTime; }

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }

    public Level getLevelData() { return this; }

    public boolean isHardcore() { return hardcore; }

    public Level getChunkSource() { return this; }

    /**
     * With the default 16, chunks -16..16 on each axis count as loaded, so blocks x -256 to 271;
     * nothing loads or unloads.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return Math.abs(chunkX) <= loadedChunks && Math.abs(chunkZ) <= loadedChunks; }

    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    // Walks the cells along the ray in order and returns the first shape it enters (a start inside
    // a shape is a hit at the start); a miss carries the ray's end.
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from, d = context.to.subtract(from);
        int[] cell = {floor(from.x), floor(from.y), floor(from.z)}, step = new int[3];
        double[] o = {from.x, from.y, from.z}, dir = {d.x, d.y, d.z}, next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = dir[i] > 0 ? 1 : -1;
            delta[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dir[i]);
            next[i] = dir[i] == 0 ? Double.POSITIVE_INFINITY : (dir[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * delta[i];
        }
        while (true) {
            BlockHitResult hit = clipCell(context, new BlockPos(cell[0], cell[1], cell[2]), d);
            if (hit != null) return hit;
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1) return BlockHitResult.miss(context.to, nearest(d), BlockPos.containing(context.to));
            cell[axis] += step[axis];
            next[axis] += delta[axis];
        }
    }

    private BlockHitResult clipCell(ClipContext context, BlockPos pos, Vec3 d) {
        BlockState state = getBlockState(pos);
        VoxelShape shape = state.getCollisionShape(this, pos);
        FluidState fluid = state.getFluidState();
        boolean stopsAtFluid = context.fluid == ClipContext.Fluid.ANY || context.fluid == ClipContext.Fluid.SOURCE_ONLY
                || context.fluid == ClipContext.Fluid.WATER && fluid == FluidState.WATER;
        // A stopping fluid fills its whole cell here, where the game clips against the fluid's own
        // shape; SOURCE_ONLY stops at all water, as the stub has no flowing fluid.
        if (!fluid.isEmpty() && stopsAtFluid) shape = VoxelShape.BLOCK;
        if (shape.isEmpty()) return null;
        AABB box = shape.bounds().move(pos.getX(), pos.getY(), pos.getZ());
        if (box.contains(context.from)) return new BlockHitResult(context.from, nearest(d.scale(-1)), pos);
        return box.clip(context.from, context.to).map(p -> new BlockHitResult(p, face(p, box), pos)).orElse(null);
    }

    private static Direction face(Vec3 p, AABB b) {
        double[] gaps = {p.y - b.minY, b.maxY - p.y, p.z - b.minZ, b.maxZ - p.z, p.x - b.minX, b.maxX - p.x};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(gaps[i]) < Math.abs(gaps[best])) best = i;
        return Direction.values()[best];
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ax >= ay && ax >= az) return v.x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.y > 0 ? Direction.UP : Direction.DOWN;
        return v.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static int floor(double v) { return (int) Math.floor(v); }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public void tickEntities() {
        gameTime++;
        dayTime++;
        for (Entity entity : List.copyOf(entities)) entity.tick();
    }

    public Iterable<Entity> entitiesForRendering() { return entities; }

    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities)
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        return found;
    }
}
