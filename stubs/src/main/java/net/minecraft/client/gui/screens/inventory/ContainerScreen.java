// Stand-in for the game's ContainerScreen: the screen a container block (a chest) opens when used.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class ContainerScreen extends AbstractContainerScreen {
    public ContainerScreen(Component title) {
        super(title);
    }
}
