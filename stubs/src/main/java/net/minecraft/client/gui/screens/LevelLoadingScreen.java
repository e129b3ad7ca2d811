// Stand-in for the game's LevelLoadingScreen (Minecraft GUI), written from the mod's calls.
// It closes once the chunk under the player is loaded.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() {
        super(Component.literal("Loading terrain..."));
    }

    @Override
    public void tick() {
        if (minecraft.player != null && minecraft.level.getChunkSource().hasChunk(minecraft.player.blockPosition().getX() >> 4, minecraft.player.blockPosition().getZ() >> 4)) onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF1A1C20);
        graphics.centeredText(font, title.getString(), width / 2, height / 2 - 4, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    protected boolean shouldCloseOnEsc() { return false; }
}
