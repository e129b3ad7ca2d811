// Stand-in for the game's Camera (Minecraft client), written from the mod's calls: a position and
// a rotation placed on the camera entity each frame.
package net.minecraft.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private boolean detached;
    private boolean mirrored;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0F, 0F, -1F);
    private final Vector3f up = new Vector3f(0F, 1F, 0F);
    private final Vector3f left = new Vector3f(-1F, 0F, 0F);
    private int matrixPropertiesDirty;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private float fov;
    private Level level;
    private Entity entity;

    public void setup(Level level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        this.mirrored = mirrored;
        alignWithEntity(partialTick);
        fov = calculateFov(partialTick);
    }

    public void alignWithEntity(float partialTick) {
        Vec3 eye = entity.getEyePosition(partialTick);
        float yaw = entity.getViewYRot(partialTick);
        float pitch = entity.getViewXRot(partialTick);
        setRotation(mirrored ? yaw + 180F : yaw, mirrored ? -pitch : pitch);
        setPosition(eye);
        if (detached) {
            // One ray and a 0.1 margin set the pull-back here; the game's camera casts eight rays
            // from points offset around the eye and keeps the shortest distance.
            Vec3 back = eye.add(forwards.x() * -4D, forwards.y() * -4D, forwards.z() * -4D);
            HitResult hit = level.clip(new ClipContext(eye, back, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            double distance = hit.getType() == HitResult.Type.MISS ? 4D : Math.max(0D, eye.distanceTo(hit.getLocation()) - 0.1D);
            setPosition(eye.add(forwards.x() * -distance, forwards.y() * -distance, forwards.z() * -distance));
        }
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
        matrixPropertiesDirty = -1;
    }

    // Yaw 0 looks along +Z, positive pitch looks down; -Z of the rotation is forward.
    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) -Math.toRadians(xRot), 0F);
        rotation.transform(0F, 0F, -1F, forwards);
        rotation.transform(0F, 1F, 0F, up);
        rotation.transform(-1F, 0F, 0F, left);
        matrixPropertiesDirty = -1;
    }

    public float calculateFov(float partialTick) {
        return Minecraft.getInstance().options.fov;
    }

    public void extractRenderState(CameraRenderState state, DeltaTracker tracker) {
        // Only the first-person flag is filled in, while the game also copies the camera's
        // position and orientation into this state.
        state.isFirstPerson = !detached;
    }

    public Vec3 position() { return position; }

    public float xRot() { return xRot; }

    public float yRot() { return yRot; }

    public float getFov() { return fov; }

    public boolean isDetached() { return detached; }

    public Vector3fc forwardVector() { return forwards; }

    public Vector3fc upVector() { return up; }

    public Vector3fc leftVector() { return left; }
}
