// Stand-in for the game's EndCrystal.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's end crystal, which explodes when hurt, this stub adds no damage handling.
 */
public class EndCrystal extends Entity {
    public EndCrystal(Level level) {
        super(level, 2F, 2F);
    }

    @Override
    public boolean isPickable() { return true; }
}
