// Stand-in for the game's KeyBindsScreen (Minecraft controls), written from the mod's calls.
// KeyMapping.ALL grouped by category in order of first registration: a header with the category's
// name (language key key.category.<namespace>.<path>), then one button per mapping with its name from
// the language file; click one, then press a key to bind that scancode (Esc cancels). The wheel scrolls.
package net.minecraft.client.gui.screens.options.controls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private final Screen parent;
    private final List<Header> headers = new ArrayList<>();
    private KeyMapping selected;
    private int scroll, rows;

    /**
     * The options argument is ignored here; bindings are written straight into each KeyMapping's
     * key field.
     */
    public KeyBindsScreen(Screen parent, Options options) {
        super(Component.literal("Key Binds"));
        this.parent = parent;
    }

    private static String keyName(int scancode) {
        return scancode >= 4 && scancode <= 29 ? String.valueOf((char) ('A' + scancode - 4))
                : scancode >= 30 && scancode <= 39 ? String.valueOf((scancode - 29) % 10)
                : scancode >= 58 && scancode <= 69 ? "F" + (scancode - 57) : "#" + scancode;
    }

    @Override
    protected void init() {
        Map<KeyMapping.Category, List<KeyMapping>> groups = new LinkedHashMap<>();
        for (KeyMapping key : KeyMapping.ALL) groups.computeIfAbsent(key.category, category -> new ArrayList<>()).add(key);
        Language language = Language.getInstance();
        headers.clear();
        int y = 28 - scroll;
        for (Map.Entry<KeyMapping.Category, List<KeyMapping>> group : groups.entrySet()) {
            if (shown(y)) headers.add(new Header(language.getOrDefault("key.category." + group.getKey().id().getNamespace() + "." + group.getKey().id().getPath()), y + 6));
            y += 24;
            for (KeyMapping key : group.getValue()) {
                if (shown(y)) addRenderableWidget(Button.builder(Component.literal(language.getOrDefault(key.name) + ": "
                        + (key == selected ? "> ? <" : keyName(key.key))), button -> { selected = key; rebuildWidgets(); }).bounds(width / 2 - 155, y, 310, 20).build());
                y += 24;
            }
        }
        rows = (y + scroll - 28) / 24;
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    private boolean shown(int y) {
        return y >= 28 && y <= height - 56;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (selected == null) return super.keyPressed(event);
        // Escape leaves the old binding in place, unlike the game's key binds screen, where Escape
        // clears the selected binding.
        if (event.keycode() != 27) selected.key = event.scancode();
        selected = null;
        rebuildWidgets();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        scroll = Math.max(0, Math.min(Math.max(0, rows * 24 - (height - 84)), scroll - (int) vertical * 24));
        rebuildWidgets();
        return true;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title.getString(), width / 2, 10, 0xFFFFFFFF);
        for (Header header : headers) graphics.centeredText(font, header.name, width / 2, header.y, 0xFFFFFF80);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private record Header(String name, int y) {
    }
}
