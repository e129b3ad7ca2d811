// Stand-in for the game's NarratableEntry (Minecraft GUI), written from the mod's calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
