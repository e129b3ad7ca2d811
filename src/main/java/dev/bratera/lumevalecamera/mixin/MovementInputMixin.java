package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.LumevaleCamera;

import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class MovementInputMixin {
    @Shadow public Vec2 moveVector;
    @Shadow public boolean jumping;
    @Shadow public boolean shiftKeyDown;

    /**
     * The movement keys are read relative to the orbit camera once the game has built its vector;
     * while the free camera flies, it takes them and the player stands still.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void lumevale$movement(CallbackInfo info) {
        moveVector = LumevaleCamera.CAMERA.movement(moveVector);
        if (LumevaleCamera.CAMERA.flying()) {
            moveVector = Vec2.ZERO;
            jumping = shiftKeyDown = false;
        }
    }
}
