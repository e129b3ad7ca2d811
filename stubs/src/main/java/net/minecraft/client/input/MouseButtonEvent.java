// Stand-in for the game's MouseButtonEvent (Minecraft client input), written from the mod's calls.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
