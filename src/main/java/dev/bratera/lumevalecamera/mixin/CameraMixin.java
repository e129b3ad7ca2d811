/*
 * Lets the camera controller override the vanilla camera each frame, after the camera aligns with
 * its entity, through the CameraAccess pose method this mixin implements. That method writes
 * position, yaw, pitch, the detached flag and an extra roll into the shadowed camera fields, then
 * rebuilds the direction vectors. While the controller is active, the vanilla field of view is
 * passed through the controller, and the render state's first-person flag follows the detached
 * flag, which the pose may have changed.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.CameraAccess;
import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class CameraMixin implements CameraAccess {
    @Shadow private boolean detached;
    @Shadow @Final private Quaternionf rotation;
    @Shadow @Final private Vector3f forwards;
    @Shadow @Final private Vector3f up;
    @Shadow @Final private Vector3f left;
    @Shadow private int matrixPropertiesDirty;
    @Shadow protected abstract void setPosition(Vec3 position);
    @Shadow protected abstract void setRotation(float yRot, float xRot);

    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void lumevale$update(float partialTick, CallbackInfo info) {
        // Running at the tail lets the controller's pose override vanilla alignment. The camera is
        // passed both as Camera and as its CameraAccess view.
        LumevaleCamera.CAMERA.apply((Camera) (Object) this, this, partialTick);
    }

    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void lumevale$fov(float partialTick, CallbackInfoReturnable<Float> callback) {
        Minecraft client = Minecraft.getInstance();
        // The vanilla field of view, already computed at RETURN, is the controller's input.
        if (LumevaleCamera.CAMERA.active(client)) callback.setReturnValue(LumevaleCamera.CAMERA.fov(callback.getReturnValue()));
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void lumevale$state(CameraRenderState state, DeltaTracker tracker, CallbackInfo info) {
        Minecraft client = Minecraft.getInstance();
        if (LumevaleCamera.CAMERA.active(client)) state.isFirstPerson = !detached;
    }

    @Override
    public void lumevale$pose(Vec3 position, float yaw, float pitch, float roll, boolean detached) {
        setPosition(position);
        setRotation(yaw, pitch);
        this.detached = detached;
        // setRotation builds the quaternion from yaw and pitch only. Roll, given in degrees, is
        // then applied on top about the local Z axis.
        rotation.rotateZ((float) Math.toRadians(roll));
        // The direction vectors must be recomputed from the rolled quaternion: forward is -Z, up
        // is +Y and left is -X.
        rotation.transform(new Vector3f(0F, 0F, -1F), forwards);
        rotation.transform(new Vector3f(0F, 1F, 0F), up);
        rotation.transform(new Vector3f(-1F, 0F, 0F), left);
        // Setting every bit (-1) marks all derived matrix properties as stale after these manual
        // changes.
        matrixPropertiesDirty = -1;
    }
}
