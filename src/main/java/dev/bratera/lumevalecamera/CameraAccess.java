/*
 * Lets callers set a camera's position, rotation and roll together.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.world.phys.Vec3;

public interface CameraAccess {
    void lumevale$pose(Vec3 position, float yRot, float xRot,
                       float roll, boolean thirdRelative);
}
