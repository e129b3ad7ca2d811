// Stand-in for the game's CharacterEvent (Minecraft client input): one typed character for text fields.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
