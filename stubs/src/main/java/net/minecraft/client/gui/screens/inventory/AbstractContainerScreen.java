// Stand-in for the game's AbstractContainerScreen (Minecraft container GUIs), written from the mod's calls.
// A container screen does not pause the game.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerScreen extends Screen {
    protected AbstractContainerScreen(Component title) {
        super(title);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
