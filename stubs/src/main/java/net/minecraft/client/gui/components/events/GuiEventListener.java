// Stand-in for the game's GuiEventListener (Minecraft GUI), written from the mod's calls.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }
    default boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }
    default boolean keyPressed(KeyEvent event) { return false; }
    default boolean charTyped(CharacterEvent event) { return false; }
    void setFocused(boolean focused);
}
