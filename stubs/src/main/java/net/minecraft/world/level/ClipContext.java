// Stand-in for the game's ClipContext: a ray from -> to for Level.clip, with which block shapes and
// fluids stop it. Every block here has one shape, so the Block modes behave alike.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from, to;
    final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
