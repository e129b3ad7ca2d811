/*
 * Flat-styled button whose fill and bottom edge colours follow a selected supplier, hover and
 * focus, drawing a full outline when focused and cutting the label to fit. describe sets both the
 * tooltip and the spoken text, and narration appends a translated selected marker while the
 * supplier reports true.
 */
package dev.bratera.lumevalecamera;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class UiButton extends Button
{
    protected final BooleanSupplier selected;
    private String description;

    /**
     * Returns this so it can be chained after construction.
     */
    public UiButton describe(String text)
    {
        description = text;
        setTooltip(Tooltip.create(Component.literal(text)));
        return this;
    }

    @Override
    protected MutableComponent createNarrationMessage()
    {
        return Component.literal((description == null ? getMessage().getString() : description) + (selected.getAsBoolean() ? ". " + UiText.s("Selecionado") : ""));
    }

    public UiButton(int x, int y, int width, int height, Component label, Runnable action, BooleanSupplier selected)
    {
        // The button argument is dropped; the action runs without access to the widget.
        super(x, y, width, height, label, b -> action.run(), DEFAULT_NARRATION);
        this.selected = selected;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float partialTick)
    {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        boolean on = selected.getAsBoolean();
        g.fill(x, y, x + w, y + h, on ? 0xFF33493E : isHoveredOrFocused() ? 0xFF34434D : 0xFF223039);
        int edge = isFocused() ? 0xFFFFFFFF : on ? 0xFFC6E5A8 : 0xFF43545B;
        g.fill(x, y + h - 1, x + w, y + h, edge);
        if (isFocused())
        {
            g.fill(x, y, x + w, y + 1, edge);
            g.fill(x, y, x + 1, y + h, edge);
            g.fill(x + w - 1, y, x + w, y + h, edge);
        }
        Font font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        // Text wider than w - 12 is cut to w - 20 pixels before the ellipsis, leaving room for it.
        if (font.width(text) > w - 12) text = font.plainSubstrByWidth(text, w - 20) + "…";
        // (h - 8) / 2 centres an 8-pixel line; h 20 puts the text 6 below the top.
        g.centeredText(font, text, x + w / 2, y + (h - 8) / 2, active ? 0xFFF0F3EB : 0xFF91A0A0);
    }
}
