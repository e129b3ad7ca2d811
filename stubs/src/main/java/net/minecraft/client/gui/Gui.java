// Stand-in for the game's GUI holder (the type of Minecraft.gui): the open screen, the HUD and the
// F3 entries. The host calls tick() each client tick and extractRenderState(...) each frame.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.FormattedCharSequence;

public class Gui {
    public final Hud hud;
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        hud = new Hud(minecraft);
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    public void tick() {
        hud.tick();
        if (screen != null) screen.tick();
    }

    // The HUD, then the open screen over it: background, widgets, then the hovered widget's tooltip.
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (minecraft.player != null) hud.extractRenderState(graphics, deltaTracker);
        if (screen == null) return;
        int x = (int) minecraft.mouseHandler.xpos(), y = (int) minecraft.mouseHandler.ypos();
        float partial = deltaTracker.getGameTimeDeltaPartialTick(true);
        screen.extractBackground(graphics, x, y, partial);
        screen.extractRenderState(graphics, x, y, partial);
        for (GuiEventListener child : screen.children())
            if (child instanceof AbstractWidget widget && widget.visible && widget.isHovered() && widget.getTooltip() != null) {
                // The tooltip here is a single flat fill, while the game draws a tooltip
                // background and frame.
                var lines = minecraft.font.split(widget.getTooltip().message(), 200);
                int w = 0;
                for (FormattedCharSequence line : lines) w = Math.max(w, minecraft.font.width(line.text()));
                x = Math.max(4, Math.min(x + 12, graphics.guiWidth() - w - 4));
                y = Math.max(4, Math.min(y - 12, graphics.guiHeight() - lines.size() * 10 - 4));
                graphics.fill(x - 3, y - 3, x + w + 3, y + lines.size() * 10 + 1, 0xF0100010);
                for (FormattedCharSequence line : lines) {
                    graphics.text(minecraft.font, line, x, y, 0xFFFFFFFF);
                    y += 10;
                }
                return;
            }
    }
}
