// Stand-in for the game's Screen (Minecraft GUI), written from the mod's calls.
// Gui.setScreen calls init(width, height); clicks go to the first child containing the point,
// which takes focus; drags go to the focused child; Tab moves focus; Escape closes.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected Font font;
    public int width, height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        font = minecraft.font;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        renderables.clear();
        setFocused(null);
        init();
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        renderables.remove(widget);
        if (focused == widget) setFocused(null);
    }

    public List<? extends GuiEventListener> children() { return children; }
    public GuiEventListener getFocused() { return focused; }

    public void setFocused(GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }
    public void setDragging(boolean dragging) { this.dragging = dragging; }
    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    protected boolean shouldCloseOnEsc() { return true; }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, minecraft.level == null ? 0xFF1A1C20 : 0x90101010);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) if (child.mouseClicked(event, doubleClick)) {
            if (children.contains(child)) setFocused(child);
            if (event.button() == 0) dragging = true;
            return true;
        }
        return false;
    }

    /**
     * Clears dragging but passes the release to no child; in the game a left-button release during
     * a drag also goes to the focused child.
     */
    public boolean mouseReleased(MouseButtonEvent event) {
        dragging = false;
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return dragging && focused != null && event.button() == 0 && focused.mouseDragged(event, dx, dy);
    }

    /**
     * Returns false without consulting children, whereas the game's screens hand the scroll to the
     * child under the pointer.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.keycode() == 27 && shouldCloseOnEsc()) { onClose(); return true; }
        if (event.keycode() != 9) return focused != null && focused.keyPressed(event);
        List<GuiEventListener> order = children.stream().filter(c -> c instanceof AbstractWidget w && w.visible && w.active).toList();
        if (order.isEmpty()) return true;
        int at = order.indexOf(focused), n = order.size();
        setFocused(order.get((event.modifiers() & 1) == 0 ? (at + 1) % n : at < 0 ? n - 1 : (at - 1 + n) % n));
        return true;
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }
}
