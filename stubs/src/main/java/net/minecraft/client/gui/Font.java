// Stand-in for the game's Font (Minecraft GUI text), written from the mod's calls.
// Every character is ADVANCE pixels wide; GuiGraphicsExtractor draws glyphs on that grid.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    static final int ADVANCE = 6;

    /**
     * Every code point counts as ADVANCE (6) pixels here, so width("abc") is 18, while the game's
     * font uses each glyph's own advance.
     */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public String plainSubstrByWidth(String text, int width) {
        int count = Math.max(0, Math.min(text.codePointCount(0, text.length()), width / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, count));
    }

    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String all = text.getString();
        if (all.isEmpty()) return lines;
        for (String paragraph : all.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (line.isEmpty() || width(joined) <= width) line = joined;
                else { lines.add(new FormattedCharSequence(line)); line = word; }
                while (width(line) > width && line.codePointCount(0, line.length()) > 1) {
                    String head = plainSubstrByWidth(line, Math.max(width, ADVANCE));
                    lines.add(new FormattedCharSequence(head));
                    line = line.substring(head.length());
                }
            }
            lines.add(new FormattedCharSequence(line));
        }
        return lines;
    }
}
