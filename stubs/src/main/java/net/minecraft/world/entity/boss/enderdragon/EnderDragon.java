// Stand-in for the game's EnderDragon: dragonDeathTime counts the ticks since its health reached zero.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EnderDragon extends LivingEntity {
    public int dragonDeathTime;

    public EnderDragon(Level level) {
        super(level, 16F, 8F);
    }

    @Override
    public float getMaxHealth() { return 200F; }

    @Override
    public void tick() {
        super.tick();
        if (isDeadOrDying()) dragonDeathTime++;
    }
}
