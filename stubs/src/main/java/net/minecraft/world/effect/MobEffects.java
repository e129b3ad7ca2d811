// Stand-in for the game's MobEffects: the effects the mod checks.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect WATER_BREATHING = new MobEffect("water_breathing");
    public static final MobEffect CONDUIT_POWER = new MobEffect("conduit_power");
}
