/*
 * Parses and range-checks decimal text for settings, and builds EditBox fields that pass each
 * valid value to a setter and report validation text to a status callback.
 */
package dev.bratera.lumevalecamera;

import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;

/**
 * Helper for numeric text fields. Comma and point are both accepted, and the
 * value is passed on only when the text is a finite number within range.
 */
public final class NumberOption {
    public static boolean valid(String value, double minimum, double maximum) {
        try {
            // Surrounding whitespace is stripped and a comma becomes a point, so " 1,5" parses as
            // 1.5.
            double parsed = Double.parseDouble(value.strip().replace(',', '.'));
            return Double.isFinite(parsed) && parsed >= minimum && parsed <= maximum;
        } catch (Exception ignored) {
            // Unparsable text and a null value both end up here as invalid.
            return false;
        }
    }

    public static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    public static EditBox field(Font font, int x, int y, int width, String label,
                                 double value, double minimum, double maximum,
                                 DoubleConsumer setter, Consumer<String> status) {
        EditBox field = new EditBox(font, x, y, width, 22, UiText.c(label));
        field.setMaxLength(12);
        field.setValue(format(value));
        String expected = UiText.s("Digite um número entre %s e %s.",
                format(minimum), format(maximum));
        field.setTooltip(Tooltip.create(UiText.c(expected)));
        // On every edit, invalid text turns the field reddish and shows the expected range. The
        // setter runs only for valid text, so the last valid value stays in effect.
        field.setResponder(current -> {
            boolean ok = valid(current, minimum, maximum);
            field.setTextColor(ok ? 0xFFFFFFFF : 0xFFFFBBB0);
            field.setMessage(UiText.c(ok ? label : label + ". " + expected));
            status.accept(ok ? "" : expected);
            if (ok) setter.accept(Double.parseDouble(current.strip().replace(',', '.')));
        });
        return field;
    }
}
