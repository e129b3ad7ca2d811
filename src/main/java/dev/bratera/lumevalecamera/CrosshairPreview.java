/*
 * Paints a crosshair preview: a vertically graded backdrop chosen by a scene index, then the
 * crosshair drawn through CrosshairRenderer under a temporary translate-and-scale so it sits at a
 * chosen point and size.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class CrosshairPreview {
    public static void background(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int scene) {
        int[] top = {0xB6CFE0, 0x20282E, 0x819875, 0x897967};
        int[] bottom = {0xE4DECE, 0x43515C, 0x354F41, 0x393B43};
        // Fills 4-pixel bands, each coloured by its top row's fraction of the height, with the
        // last band clipped; height 10 gives bands at rows 0, 4 and 8 with t of 0, 0.4 and 0.8.
        // scene must be 0 to 3 to index the arrays.
        for (int row = 0; row < height; row += 4) {
            double t = (double) row / Math.max(1, height);
            graphics.fill(x, y + row, x + width, y + Math.min(height, row + 4), blend(top[scene], bottom[scene], t));
        }
        if (scene == 2) {
            for (int i = 0; i < 5; i++) {
                int bx = x + i * width / 5;
                graphics.fill(bx, y + height * 2 / 3, bx + width / 6, y + height, 0xFF2D443A);
            }
        } else if (scene == 3) {
            for (int row = 0; row < height; row += 24)
                for (int col = 0; col < width; col += 40)
                    graphics.fill(Math.min(x + width, x + col + (row / 24 % 2) * 12), y + row, Math.min(x + width, x + col + (row / 24 % 2) * 12 + 36), Math.min(y + height, y + row + 1), 0x40313C42);
        }
    }

    private static int blend(int a, int b, double t) {
        int out = 0xFF000000;
        for (int shift : new int[]{16, 8, 0}) {
            // Mixes each of the red, green and blue bytes linearly and truncates, so 0x00 and 0xFF
            // at t 0.5 give 127; alpha is forced opaque.
            out |= (int) (((a >> shift) & 255) * (1 - t) + ((b >> shift) & 255) * t) << shift;
        }
        return out;
    }

    public static void draw(GuiGraphicsExtractor graphics, int x, int y, CrosshairConfig crosshair, double opening, double scale, int style, String color) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale((float) scale, (float) scale);
        // The 15 by 15 box starts at -7,-7, so after the renderer's own 7.5 offset the crosshair
        // is centred on the translated point to within half a pixel.
        CrosshairRenderer.draw(graphics, RenderPipelines.CROSSHAIR, Identifier.withDefaultNamespace("hud/crosshair"), -7, -7, 15, 15, crosshair, opening, style, color);
        graphics.pose().popMatrix();
    }
}
