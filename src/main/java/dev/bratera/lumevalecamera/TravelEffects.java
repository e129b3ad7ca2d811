/*
 * Reads the local player each tick into a TravelMotion.Sample and passes it to motion. The only
 * state kept between ticks is the last health, which is used to flag damage.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

public final class TravelEffects {
    public final TravelMotion motion=new TravelMotion();private float health;private boolean known;
    /**
     * Forgets the last health, so the first tick afterwards never reports damage.
     */
    public void reset(){motion.reset();known=false;}
    /**
     * Needs a non-null player. Surface codes are: soul sand 3, any block id containing 'snow' 2,
     * other ids ending in 'sand' 1, and 0 otherwise. Soul sand is tested first because its id also
     * ends in 'sand'. Air is a 0..1 ratio, and freezing reaches 1 at 140 frozen ticks.
     */
    public void tick(Minecraft minecraft){LocalPlayer player=minecraft.player;Vec3 velocity=player.getDeltaMovement();String block=BuiltInRegistries.BLOCK.getKey(player.getBlockStateOn().getBlock()).getPath();int surface=block.equals("soul_sand")?3:block.contains("snow")?2:block.endsWith("sand")?1:0;boolean breathable=player.getAbilities().invulnerable||player.hasEffect(MobEffects.WATER_BREATHING)||player.hasEffect(MobEffects.CONDUIT_POWER);motion.tick(new TravelMotion.Sample(!player.isDeadOrDying()&&!player.isSleeping(),player.onGround(),player.isInWater(),player.isEyeInFluid(FluidTags.WATER),player.isSwimming(),player.isInPowderSnow,player.onClimbable(),player.isCrouching(),player.isSprinting(),player.isFallFlying()||player.getAbilities().flying,player.isPassenger(),breathable,(double)player.getAirSupply()/Math.max(1,player.getMaxAirSupply()),player.canFreeze()?Math.min(1,player.getTicksFrozen()/140.0):0,velocity.horizontalDistance(),velocity.y,surface,known&&player.getHealth()<health));health=player.getHealth();known=true;}
}
