// Stand-in for the game's Frustum (Minecraft client): the camera's view volume, to cull entities.
package net.minecraft.client.renderer.culling;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.joml.Vector3fc;

public class Frustum {
    private final FrustumIntersection volume;
    private final Vec3 origin;

    public Frustum(Camera camera, float aspect) {
        Vector3fc f = camera.forwardVector(), u = camera.upVector();
        // Fixed 0.05 and 1024 clip planes; the game takes its frustum from the renderer's
        // projection matrices.
        volume = new FrustumIntersection(new Matrix4f().perspective((float) Math.toRadians(camera.getFov()), aspect, 0.05F, 1024F)
                .lookAt(0F, 0F, 0F, f.x(), f.y(), f.z(), u.x(), u.y(), u.z()));
        origin = camera.position();
    }

    public boolean isVisible(AABB box) {
        return volume.testAab((float) (box.minX - origin.x), (float) (box.minY - origin.y), (float) (box.minZ - origin.z),
                (float) (box.maxX - origin.x), (float) (box.maxY - origin.y), (float) (box.maxZ - origin.z));
    }
}
