// Stand-in for the game's FishingHook (bobber). It flies under gravity until it meets a block (lands)
// or water (floats still); while floating a fish bites for 20 ticks after every 60 quiet ticks.
// hookedIn is the entity it caught, which the host may set.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FishingHook extends Entity {
    private boolean biting;
    private int waitTicks = 60;
    public Entity hookedIn;

    // Cast from the player's eyes along the view; the player holds it as its fishing hook.
    public FishingHook(Player owner) {
        super(owner.level(), 0.25F, 0.25F);
        Vec3 eye = owner.getEyePosition();
        setPos(eye.x, eye.y, eye.z);
        setDeltaMovement(owner.getViewVector(1F).scale(0.9));
        owner.fishing = this;
    }

    public Entity getHookedIn() { return hookedIn; }

    @Override
    public void tick() {
        super.tick();
        if (isInWater()) {
            setDeltaMovement(Vec3.ZERO);
            biting = --waitTicks < 0;
            if (waitTicks <= -20) waitTicks = 60;
            return;
        }
        if (onGround()) return;
        Vec3 from = position(), to = from.add(getDeltaMovement());
        BlockHitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 at = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
        setPos(at.x, at.y, at.z);
        setOnGround(hit.getType() != HitResult.Type.MISS);
        setDeltaMovement(onGround() ? Vec3.ZERO : getDeltaMovement().scale(0.92).add(0, -0.03, 0));
    }
}
