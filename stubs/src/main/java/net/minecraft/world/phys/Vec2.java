// Stand-in for the game's Vec2: an immutable float pair (here the movement impulse x = left, y = forward).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0F, 0F);
    public final float x, y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float lengthSquared() { return x * x + y * y; }
}
