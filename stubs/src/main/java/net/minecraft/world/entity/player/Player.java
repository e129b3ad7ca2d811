// Stand-in for the game's Player, written from the mod's calls. Host side: getInventory() (hotbar,
// selected slot, offhand), setItemInHand, getAbilities(), foodLevel, spectator, and attack(Entity).
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public class Player extends Avatar {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public FishingHook fishing;
    public boolean spectator;
    public int foodLevel = 20;
    private int attackStrengthTicker;

    public Player(Level level) {
        super(level);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        attackStrengthTicker++;
    }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.items[inventory.selected] : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items[inventory.selected] = stack;
        else inventory.offhand = stack;
    }

    @Override
    public float getEyeHeight() {
        return switch (getPose()) {
            case CROUCHING -> 1.27F;
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case SLEEPING -> 0.2F;
            default -> 1.62F;
        };
    }

    @Override
    public boolean isSpectator() { return spectator; }

    @Override
    public void hurt(float amount) {
        if (!abilities.invulnerable) super.hurt(amount);
    }

    public boolean canEat(boolean ignoreHunger) { return ignoreHunger || abilities.invulnerable || foodLevel < 20; }

    public boolean isScoping() { return isUsingItem() && getUseItem().getUseAnimation() == ItemUseAnimation.SPYGLASS; }

    // Attack strength refills over 10 ticks after each attack.
    public float getAttackStrengthScale(float partial) { return Math.min(1F, (attackStrengthTicker + partial) / 10F); }

    /**
     * Damage is a fixed 1 + 3 × strength here, without the game's attack-damage attribute,
     * enchantments or criticals; strength refills over 10 ticks whatever is held, while the game
     * takes 20 divided by the attack-speed attribute.
     */
    public void attack(Entity target) {
        if (target instanceof LivingEntity living) living.hurt(1F + 3F * getAttackStrengthScale(0.5F));
        attackStrengthTicker = 0;
    }
}
