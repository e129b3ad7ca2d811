// Stand-in for the game's LivingEntity, written from the mod's calls. Host side: hurt(amount),
// setHealth, addEffect, startUsingItem / releaseUsingItem, swing, and the public state fields
// (fallFlying, sleeping, autoSpinAttackTicks). tick() runs the timers: hurt and death time, effects,
// item use, swing, air under water, freezing in powder snow, and the body turning after the head.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO;
    public int hurtTime, deathTime, autoSpinAttackTicks, swingTime;
    public boolean fallFlying, sleeping, swinging;
    private float health = getMaxHealth();
    private final Map<MobEffect, Integer> effects = new HashMap<>();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining, airSupply = getMaxAirSupply(), ticksFrozen;

    public LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        float turn = Mth.wrapDegrees(getYRot() - yBodyRot);
        yBodyRot += getDeltaMovement().horizontalDistance() > 0.01 ? turn * 0.5F : Math.signum(turn) * Math.max(0F, Math.abs(turn) - 50F);
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) deathTime++;
        if (autoSpinAttackTicks > 0) autoSpinAttackTicks--;
        if (onGround()) fallFlying = false;
        effects.replaceAll((effect, ticks) -> ticks - 1);
        effects.values().removeIf(ticks -> ticks <= 0);
        if (getItemInHand(usedHand) != useItem) stopUsingItem();
        if (isUsingItem() && --useItemRemaining <= 0) {
            if (useItem.getUseAnimation() == ItemUseAnimation.EAT || useItem.getUseAnimation() == ItemUseAnimation.DRINK) useItem.shrink(1);
            stopUsingItem();
        }
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        // Air stops at -20 here with no drowning damage, where the game resets it to 0 and hurts
        // the entity; Conduit Power does not count as water breathing here, unlike the game.
        airSupply = isEyeInFluid(FluidTags.WATER) && !hasEffect(MobEffects.WATER_BREATHING) ? Math.max(-20, airSupply - 1)
                : Math.min(getMaxAirSupply(), airSupply + 4);
        ticksFrozen = isInPowderSnow && canFreeze() ? Math.min(140, ticksFrozen + 1) : Math.max(0, ticksFrozen - 2);
    }

    /**
     * Fixed here; the game reads it from the max-health attribute.
     */
    public float getMaxHealth() { return 20F; }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0F, Math.min(getMaxHealth(), health)); }

    public void hurt(float amount) {
        if (isDeadOrDying()) return;
        setHealth(health - amount);
        hurtTime = 10;
    }

    public boolean isDeadOrDying() { return health <= 0F; }

    public boolean isAlive() { return !isDeadOrDying(); }

    @Override
    public boolean isPickable() { return isAlive(); }

    public float getScale() { return 1F; }

    public boolean isFallFlying() { return fallFlying; }

    public boolean isSleeping() { return sleeping; }

    public boolean isAutoSpinAttack() { return autoSpinAttackTicks > 0; }

    @Override
    public Pose getPose() {
        return isDeadOrDying() ? Pose.DYING : sleeping ? Pose.SLEEPING : fallFlying ? Pose.FALL_FLYING : isAutoSpinAttack() ? Pose.SPIN_ATTACK
                : isSwimming() ? Pose.SWIMMING : isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING;
    }

    /**
     * Replaces any existing duration, while the game's addEffect keeps the stronger or longer of
     * the old and new effect.
     */
    public void addEffect(MobEffect effect, int ticks) { effects.put(effect, ticks); }

    public boolean hasEffect(MobEffect effect) { return effects.containsKey(effect); }

    /**
     * Always empty here, so entities other than players hold nothing; the game reads the entity's
     * equipment slots.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return ItemStack.EMPTY; }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usedHand = hand;
        useItemRemaining = useItem.getItem().getUseDuration();
    }

    // Letting go of the use key: the item may react (a crossbow loads when drawn long enough).
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, getTicksUsingItem());
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public InteractionHand getUsedItemHand() { return usedHand; }

    public int getTicksUsingItem() { return isUsingItem() ? useItem.getItem().getUseDuration() - useItemRemaining : 0; }

    public boolean isBlocking() { return isUsingItem() && useItem.getUseAnimation() == ItemUseAnimation.BLOCK; }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingTime = 0;
    }

    public boolean onClimbable() { return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }

    public int getAirSupply() { return airSupply; }

    public int getMaxAirSupply() { return 300; }

    public int getTicksFrozen() { return ticksFrozen; }

    public boolean canFreeze() { return !isSpectator(); }
}
