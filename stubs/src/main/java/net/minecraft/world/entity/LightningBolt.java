// Stand-in for the game's LightningBolt: a strike at a point, which the host adds and removes.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(Level level) {
        super(level, 0F, 0F);
    }
}
