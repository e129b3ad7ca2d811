// Stand-in for the game's Monster: a hostile mob (zombie-sized).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Monster extends LivingEntity {
    public Monster(Level level) {
        super(level, 0.6F, 1.95F);
    }
}
