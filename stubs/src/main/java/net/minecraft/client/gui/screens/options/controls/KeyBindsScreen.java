// Stand-in for the game's KeyBindsScreen (Minecraft controls), written from the mod's calls.
// One button per KeyMapping.ALL entry; click it, then press a key to bind that scancode (Esc cancels).
package net.minecraft.client.gui.screens.options.controls;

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
    private KeyMapping selected;
    private int scroll;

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
        int y = 28 - scroll;
        for (KeyMapping key : KeyMapping.ALL) {
            if (y >= 28 && y <= height - 56) addRenderableWidget(Button.builder(Component.literal(Language.getInstance().getOrDefault(key.name) + ": "
                    + (key == selected ? "> ? <" : keyName(key.key))), button -> { selected = key; rebuildWidgets(); }).bounds(width / 2 - 155, y, 310, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (selected == null) return super.keyPressed(event);
        if (event.keycode() != 27) selected.key = event.scancode();
        selected = null;
        rebuildWidgets();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        scroll = Math.max(0, Math.min(Math.max(0, KeyMapping.ALL.size() * 24 - (height - 84)), scroll - (int) vertical * 24));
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
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
