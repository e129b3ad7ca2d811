// Stand-in for the game's EditBox (Minecraft GUI text field), written from the mod's calls.
// Typed characters insert at the cursor up to the max length; Backspace, Delete, arrows, Home and
// End edit (SDL key codes); every change goes to the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor, shownFrom, textColor = 0xFFE0E0E0;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /**
     * Lowering the limit here leaves a longer current value as it is, while the game truncates it.
     */
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public String getValue() { return value; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setTextColor(int color) { textColor = color; }

    public void setValue(String text) {
        String kept = text.length() > maxLength ? text.substring(0, maxLength) : text;
        edit(kept, kept.length());
    }

    private void edit(String text, int cursor) {
        value = text;
        this.cursor = cursor;
        shownFrom = Math.min(shownFrom, cursor);
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !active) return false;
        String typed = Character.toString(event.codepoint());
        if (event.codepoint() >= 32 && event.codepoint() != 127 && value.length() + typed.length() <= maxLength)
            edit(value.substring(0, cursor) + typed + value.substring(cursor), cursor + typed.length());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || !active) return false;
        int before = cursor > 0 ? value.offsetByCodePoints(cursor, -1) : 0, after = cursor < value.length() ? value.offsetByCodePoints(cursor, 1) : cursor;
        // This box has no selection, clipboard or word movement, while the game's box also handles
        // Shift selection, Ctrl+A, and copy, cut and paste.
        switch (event.keycode()) {
            case 8 -> edit(value.substring(0, before) + value.substring(cursor), before);
            case 127 -> edit(value.substring(0, cursor) + value.substring(after), cursor);
            case 0x40000050 -> cursor = before;
            case 0x4000004F -> cursor = after;
            case 0x4000004A -> cursor = 0;
            case 0x4000004D -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        cursor = shownFrom + font.plainSubstrByWidth(value.substring(shownFrom), (int) mouseX - getX() - 4).length();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), textY = y + (height - 8) / 2;
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        if (value.isEmpty() && !isFocused() && hint != null) { graphics.text(font, hint, x + 4, textY, 0xFF707070); return; }
        shownFrom = Math.min(shownFrom, cursor);
        while (font.width(value.substring(shownFrom, cursor)) > width - 10) shownFrom = value.offsetByCodePoints(shownFrom, 1);
        graphics.text(font, font.plainSubstrByWidth(value.substring(shownFrom), width - 8), x + 4, textY, active ? textColor : 0xFF707070);
        int caret = x + 4 + font.width(value.substring(shownFrom, cursor));
        if (isFocused()) graphics.fill(caret, textY - 1, caret + 1, textY + 9, 0xFFD0D0D0);
    }
}
