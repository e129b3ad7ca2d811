// Stand-in for the game's AbstractSliderButton (Minecraft GUI), written from the mod's calls.
// A click or drag maps x inside the track (4 px inset each side) to value 0..1.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The slider has no keyboard handling here, while the game's slider moves with the arrow keys when
 * focused, and the track and handle are plain fills rather than sprites.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        double old = value;
        value = Math.max(0, Math.min(1, (mouseX - (getX() + 4)) / (width - 8)));
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        onClick(event.x(), event.y());
        return true;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), handle = x + (int) (Math.max(0, Math.min(1, value)) * (width - 8));
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF303030);
        graphics.fill(handle, y, handle + 8, y + height, !active ? 0xFF505050 : isHovered() ? 0xFFC0C0E0 : 0xFFA0A0A0);
        graphics.centeredText(Minecraft.getInstance().font, getMessage().getString(), x + width / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
