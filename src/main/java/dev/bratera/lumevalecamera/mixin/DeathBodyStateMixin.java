/*
 * Adds a death pose index and a fall amount to each avatar render state through DeathBodyState.
 * Extraction code can store them there, and the humanoid model mixin reads them during animation
 * setup.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.DeathBodyState;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AvatarRenderState.class)
public abstract class DeathBodyStateMixin implements DeathBodyState {
    /**
     * -1 means no death pose, and the model mixin leaves limbs untouched for any negative value.
     */
    @Unique private int bpPose = -1;
    @Unique private double bpFall;

    @Override public int bpDeathPose() { return bpPose; }
    @Override public double bpDeathFall() { return bpFall; }

    @Override
    public void bpDeathPose(int pose, double fall) {
        bpPose = pose;
        bpFall = fall;
    }
}
