/*
 * After vanilla humanoid animation setup, overwrites limb, body and head rotations with a death
 * pose whenever the render state carries a non-negative pose index. The pose is looked up in
 * DeathPoses by that index, and every angle is multiplied by the stored fall amount, so at zero
 * all of them are zero. The body is always straightened.
 */
package dev.bratera.lumevalecamera.mixin;

import dev.bratera.lumevalecamera.DeathBodyState;
import dev.bratera.lumevalecamera.DeathPoses;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class DeathPoseModelMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("TAIL"))
    private void bpLimbs(HumanoidRenderState state, CallbackInfo info) {
        if (!(state instanceof DeathBodyState body) || body.bpDeathPose() < 0) return;
        DeathPoses.Pose pose = DeathPoses.get(body.bpDeathPose());
        float amount = (float) body.bpDeathFall();
        HumanoidModel model = (HumanoidModel) (Object) this;
        limb(model.leftArm, pose.leftArm(), pose.spread(), amount);
        limb(model.rightArm, pose.rightArm(), pose.spread(), amount);
        limb(model.leftLeg, pose.leftLeg(), pose.spread(), amount);
        limb(model.rightLeg, pose.rightLeg(), pose.spread(), amount);
        model.body.xRot = model.body.yRot = model.body.zRot = 0F;
        // For spread poses the head turns about Y instead of X, matching the way limbs switch
        // axes.
        model.head.xRot = pose.spread() ? 0F : pose.head() * amount;
        model.head.yRot = pose.spread() ? pose.head() * amount : 0F;
        model.head.zRot = 0F;
    }

    @Unique
    private static void limb(ModelPart part, float value, boolean spread, float fall) {
        part.xRot = spread ? 0F : value * fall;
        part.yRot = 0F;
        part.zRot = spread ? value * fall : 0F;
    }
}
