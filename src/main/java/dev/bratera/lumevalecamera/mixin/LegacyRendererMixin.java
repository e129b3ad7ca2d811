package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LegacyFov;
import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class LegacyRendererMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void betterPerspective$fov(class_4184 camera, float partial, boolean setting, CallbackInfoReturnable<Float> ci) {
        // With setting false, the result and LegacyFov.value are left untouched.
        if (!setting) return;
        // LegacyFov.value mirrors the returned fov, which CAMERA.fov adjusts only while CAMERA is
        // active.
        LegacyFov.value = LumevaleCamera.CAMERA.active(class_310.method_1551()) ? LumevaleCamera.CAMERA.fov(ci.getReturnValue()) : ci.getReturnValue();
        ci.setReturnValue(LegacyFov.value);
    }

    /**
     * beginPick here and endPick at RETURN bracket each pick call.
     */
    @Inject(method = "pick(F)V", at = @At("HEAD"))
    private void betterPerspective$pickStart(float partial, CallbackInfo ci) {
        LumevaleCamera.CAMERA.beginPick(class_310.method_1551(), partial);
    }

    @Inject(method = "pick(F)V", at = @At("RETURN"))
    private void betterPerspective$pickEnd(float partial, CallbackInfo ci) {
        LumevaleCamera.CAMERA.endPick(class_310.method_1551());
    }

}
