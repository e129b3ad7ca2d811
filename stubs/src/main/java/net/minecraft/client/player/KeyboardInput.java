// Stand-in for the game's KeyboardInput (Minecraft client): movement impulses from the held game keys.
package net.minecraft.client.player;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput {
    private final Options options;
    public Vec2 moveVector = Vec2.ZERO;
    public boolean jumping;
    public boolean shiftKeyDown;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    public void tick() {
        moveVector = new Vec2(impulse(options.keyLeft, options.keyRight), impulse(options.keyUp, options.keyDown));
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
    }

    private static float impulse(KeyMapping positive, KeyMapping negative) {
        return (positive.isDown() ? 1F : 0F) - (negative.isDown() ? 1F : 0F);
    }
}
