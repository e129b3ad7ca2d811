/*
 * key hashes source text into an unsigned hex key under lumevale.ui; c and s return its
 * translation or, without one, the source text.
 */
package dev.bratera.lumevalecamera;

import net.minecraft.network.chat.Component;

public final class UiText
{
    private UiText()
    {
    }

    public static String key(String text)
    {
        return "lumevale.ui." + Integer.toUnsignedString(text.hashCode(), 16);
    }

    public static Component c(String text, Object... args)
    {
        return Component.translatableWithFallback(key(text), text, args);
    }

    public static String s(String text, Object... args)
    {
        return c(text, args).getString();
    }
}
