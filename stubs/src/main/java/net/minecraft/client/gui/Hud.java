// Stand-in for the game's Hud (Minecraft in-game overlay), written from the mod's calls.
// extractCrosshair draws, in first person, the debug axes or (first blitSprite) the centred crosshair.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Hud {
    private static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("hud/crosshair");
    private final Minecraft minecraft;
    public Component overlay;
    private int overlayTime;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * animateColor is ignored here, and the message shows unfaded for 60 ticks, while the game
     * fades it out and, when asked, cycles its colour.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        overlay = message;
        overlayTime = 60;
    }

    public void tick() {
        if (overlayTime > 0) overlayTime--;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        extractCrosshair(graphics, deltaTracker);
        if (overlayTime > 0) graphics.centeredText(minecraft.font, overlay.getString(), graphics.guiWidth() / 2, graphics.guiHeight() - 68, 0xFFFFFFFF);
    }

    private void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!minecraft.options.getCameraType().isFirstPerson()) return;
        int x = graphics.guiWidth() / 2, y = graphics.guiHeight() / 2;
        if (minecraft.gui.debugEntries.isCurrentlyEnabled(DebugScreenEntryList.CROSSHAIR_3D)) {
            graphics.fill(x, y, x + 10, y + 1, 0xFFFF0000);
            graphics.fill(x, y - 10, x + 1, y, 0xFF00FF00);
            graphics.fill(x - 7, y, x, y + 7, 0xFF0000FF);
        } else graphics.blitSprite(RenderPipelines.CROSSHAIR, CROSSHAIR, (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }
}
