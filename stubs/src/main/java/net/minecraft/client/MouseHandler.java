// Stand-in for the game's MouseHandler (Minecraft client): mouse motion turns the player or moves the
// cursor over a screen; buttons press attack/use or click the screen; the wheel scrolls the hotbar or screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.entity.player.Inventory;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x;
    private double y;
    private int held = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onMove(double dx, double dy) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            turnPlayer(dx, dy);
            return;
        }
        // The position is summed motion clamped to the GUI-scaled window, so xpos and ypos are in
        // GUI units, while the game reports window pixels from the real cursor.
        x = Math.max(0D, Math.min(minecraft.getWindow().getGuiScaledWidth() - 1, x + dx));
        y = Math.max(0D, Math.min(minecraft.getWindow().getGuiScaledHeight() - 1, y + dy));
        if (held >= 0) screen.mouseDragged(new MouseButtonEvent(x, y, held), dx, dy);
        else screen.mouseMoved(x, y);
    }

    private void turnPlayer(double dx, double dy) {
        if (minecraft.player != null) minecraft.player.turn(dx * 0.15D, dy * 0.15D);
    }

    public void onScroll(double delta) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) scrollHotbar(delta);
        else screen.mouseScrolled(x, y, 0D, delta);
    }

    private void scrollHotbar(double delta) {
        Inventory inventory = minecraft.player.getInventory();
        inventory.selected = Math.floorMod(inventory.selected - (int) Math.signum(delta), 9);
    }

    public void onButton(int button, boolean down) {
        Screen screen = minecraft.gui.screen();
        if (screen == null || !down) KeyMapping.set(-1 - button, down);
        if (screen == null) return;
        held = down ? button : -1;
        if (down) screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        else screen.mouseReleased(new MouseButtonEvent(x, y, button));
    }

    public double xpos() { return x; }

    public double ypos() { return y; }
}
