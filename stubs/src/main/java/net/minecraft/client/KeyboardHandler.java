// Stand-in for the game's KeyboardHandler (Minecraft client): key presses by SDL scancode go to the
// open screen, or else to the key mappings; holds the clipboard.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(int key, boolean down) {
        InputConstants.DOWN[key] = down;
        Screen screen = minecraft.gui.screen();
        if (screen == null || !down) KeyMapping.set(key, down);
        if (screen != null && down) screen.keyPressed(new KeyEvent(keycode(key), key, modifiers()));
    }

    public void charTyped(int codepoint) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.charTyped(new CharacterEvent(codepoint));
    }

    // SDL key code of a scancode: the character for typing keys, else the scancode | 0x40000000.
    private static int keycode(int key) {
        if (key >= 4 && key <= 29) return 'a' + key - 4;
        if (key >= 30 && key <= 38) return '1' + key - 30;
        if (key >= 39 && key <= 56) return "0\r\u001b\b\t -=[]\\#;'`,./".charAt(key - 39);
        return key == 76 ? 127 : key | 0x40000000;
    }

    // Shift 1, Control 2, Alt 4, from either side's key.
    private static int modifiers() {
        return (InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229) ? 1 : 0)
                | (InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228) ? 2 : 0)
                | (InputConstants.isKeyDown(226) || InputConstants.isKeyDown(230) ? 4 : 0);
    }

    public void setClipboard(String text) { clipboard = text; }

    public String getClipboard() { return clipboard; }
}
