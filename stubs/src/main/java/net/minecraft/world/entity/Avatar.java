// Stand-in for the game's Avatar: a player-shaped living entity (what AvatarRenderer draws).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    protected Avatar(Level level) {
        super(level, 0.6F, 1.8F);
    }
}
