// Stand-in for the game's FormattedCharSequence: one line of laid-out text, as Font.split gives it.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
