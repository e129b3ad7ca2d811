// Stand-in for the game's KeyEvent (Minecraft client input), written from the mod's calls.
package net.minecraft.client.input;

public record KeyEvent(int keycode, int scancode, int modifiers) {
}
