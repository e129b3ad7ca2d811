/*
 * Draws a camera preset as a clickable card. The card shows a small figure, sized by the preset's
 * distance and shifted by its side, a centre cross, guide lines when the pitch is fixed, and the
 * truncated preset name. Colours follow the selected, hover and focus states, and the action and
 * selected supplier are handed to UiButton.
 */
package dev.bratera.lumevalecamera;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class CameraCard extends UiButton {
    private final CameraConfig.Preset preset;

    public CameraCard(int x, int y, int width, int height,
                      CameraConfig.Preset preset, Runnable action,
                      BooleanSupplier selected) {
        super(x, y, width, height, UiText.c(preset.name), action, selected);
        this.preset = preset;
        describe(UiText.s("Testar câmera: %s", UiText.s(preset.name)));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX,
                                   int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int width = getWidth();
        int height = getHeight();
        boolean selected = this.selected.getAsBoolean();
        // Selected beats hover or focus for the fill.
        graphics.fill(x, y, x + width, y + height,
                selected ? 0xFF31483B : isHoveredOrFocused() ? 0xFF32424A
                        : 0xFF223039);
        // On the bottom edge, focus white beats the selected colour.
        graphics.fill(x, y + height - 1, x + width, y + height,
                isFocused() ? 0xFFFFFFFF : selected
                        ? 0xFFCAE8A7 : 0xFF526258);
        // Figura menor quanto maior a distância da predefinição
        int scale = preset.distance > 10 ? 2
                : preset.distance > 5 ? 3 : 4;
        // A distance of 12 gives scale 2, 8 gives 3 and 5 gives 4. Side shifts the figure 12 px
        // per unit, truncated, so side 0.9 moves it 10 px left.
        int figureX = x + width / 2 - (int) (preset.side * 12);
        int figureY = y + 50;
        if (preset.fixedPitch) {
            for (int i = 0; i < 4; i++) {
                int lineY = y + 20 + i * 14;
                graphics.fill(x + 12, lineY, x + width - 12, lineY + 1,
                        0xFF354B4A);
            }
        }
        // These two fills form a 5-px cross centred near y+38.
        graphics.fill(x + width / 2 - 2, y + 38,
                x + width / 2 + 3, y + 39, 0xFFDFEBD9);
        graphics.fill(x + width / 2, y + 36,
                x + width / 2 + 1, y + 41, 0xFFDFEBD9);
        // Figure spans from 5 × scale above figureY to 2 × scale below it. With scale 4
        // that is 20 px up to 8 px down, with the ground line at the bottom.
        graphics.fill(x + 8, figureY + scale * 2,
                x + width - 8, figureY + scale * 2 + 1, 0xFF5A7566);
        graphics.fill(figureX - scale, figureY - scale * 5,
                figureX + scale, figureY - scale * 3, 0xFFE2C3A0);
        graphics.fill(figureX - scale, figureY - scale * 3,
                figureX + scale, figureY, 0xFFA6C992);
        // The two legs leave a one-pixel gap at figureX.
        graphics.fill(figureX - scale, figureY,
                figureX, figureY + scale * 2, 0xFF7DA3A6);
        graphics.fill(figureX + 1, figureY,
                figureX + scale + 1, figureY + scale * 2, 0xFF7DA3A6);
        if (preset.fixedPitch) {
            graphics.fill(x + 8, y + 12, x + 25, y + 14, 0xFFC6D9AA);
        }
        Font font = Minecraft.getInstance().font;
        String label = UiText.s(preset.name);
        if (selected) {
            label = "✓ " + label;
        }
        // The label is cut to width−16 so it stays within 8-px margins; the check mark counts
        // toward that width.
        graphics.centeredText(font, font.plainSubstrByWidth(
                label, width - 16), x + width / 2, y + height - 16,
                0xFFF2EFDE);
    }
}
