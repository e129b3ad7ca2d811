// Stand-in for the game's ProjectileUtil: the nearest entity whose box the segment from -> to enters
// (or starts inside), among the level's entities in the search box that pass the filter, closer than
// maxDistanceSqr; null when none.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : shooter.level().getEntities(shooter, area, filter)) {
            AABB box = entity.getBoundingBox();
            Optional<Vec3> hit = box.clip(from, to);
            if (box.contains(from)) {
                best = new EntityHitResult(entity, from);
                bestDistance = 0;
            } else if (hit.isPresent() && from.distanceToSqr(hit.get()) < bestDistance) {
                best = new EntityHitResult(entity, hit.get());
                bestDistance = from.distanceToSqr(hit.get());
            }
        }
        return best;
    }
}
