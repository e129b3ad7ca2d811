/*
 * Turns crosshair settings into shareable text and back. export() writes a validated copy as JSON,
 * Base64url-encoded behind an LVC1- prefix. read() picks a parser by prefix: LVC1- JSON, a
 * semicolon key-value list starting 0;, or a base-57 packed byte code starting CS. It then
 * validates the result and pairs it with a user-facing note. Exceptions raised inside read() leave
 * it as IllegalArgumentException with a displayable message.
 */
package dev.bratera.lumevalecamera;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CrosshairShare {
    /**
     * Upper bound on the raw input in characters (262,144), checked before trimming.
     */
    public static final int MAX_CODE_LENGTH = 256 * 1024;
    /**
     * 57-symbol alphabet for CS codes; a character's position in it is its digit value.
     */
    private static final String DIGITS = "ABCDEFGHJKLMNOPQRSTUVWXYZabcdefhijkmnopqrstuvwxyz23456789";

    public record Result(CrosshairConfig config, String note) {}

    public static String export(CrosshairConfig crosshair) {
        CrosshairConfig copy = crosshair.copy();
        copy.validate();
        return "LVC1-" + Base64.getUrlEncoder().withoutPadding().encodeToString(CrosshairConfig.JSON.toJson(copy).getBytes(StandardCharsets.UTF_8));
    }

    public static Result read(String raw) {
        if (raw == null || raw.length() > MAX_CODE_LENGTH) throw new IllegalArgumentException("Código vazio ou longo demais.");
        String code = raw.trim();
        try {
            CrosshairConfig crosshair;
            String note;
            if (code.startsWith("LVC1-")) {
                String json = new String(Base64.getUrlDecoder().decode(code.substring(5)), StandardCharsets.UTF_8);
                checkDepth(json);
                crosshair = CrosshairConfig.JSON.fromJson(json, CrosshairConfig.class);
                // A null parse result throws without a message, which the catch below turns into
                // the generic invalid-code text.
                if (crosshair == null) throw new IllegalArgumentException();
                note = "Perfil Lumevale importado no rascunho.";
            } else if (code.startsWith("0;")) {
                crosshair = valorant(code);
                note = "Perfil primário convertido. Escala e dinâmica foram adaptadas ao Minecraft.";
            } else if (code.startsWith("CS")) {
                crosshair = counterStrike(code);
                note = "Parâmetros convertidos. Escala/dinâmica adaptadas; não simula recuo de armas.";
            } else throw new IllegalArgumentException("Formato desconhecido. Use LVC1-, 0;P;… ou um código de mira CS.");
            crosshair.validate();
            return new Result(crosshair, note);
        } catch (IllegalArgumentException error) {
            throw new IllegalArgumentException(error.getMessage() == null ? "Código inválido. Nenhuma configuração foi alterada." : error.getMessage());
        } catch (Exception error) {
            throw new IllegalArgumentException("Código inválido. Nenhuma configuração foi alterada.");
        }
    }

    private static CrosshairConfig valorant(String code) {
        // The -1 limit keeps trailing empty fields, so a final key with an empty value is still
        // paired.
        String[] parts = code.split(";", -1);
        Map<String, String> values = new HashMap<>();
        boolean primary = false;
        // Index 0 is skipped. P opens the primary section and A or S close it; every other token
        // is a key that consumes the next token as its value, kept only while in the primary
        // section. For 0;P;c;5;A;c;1 the map holds just c=5.
        for (int i = 1; i < parts.length; ) {
            String key = parts[i++];
            if (key.equals("P")) primary = true;
            else if (key.equals("A") || key.equals("S")) primary = false;
            else {
                if (i >= parts.length) throw new IllegalArgumentException("Parâmetro sem valor.");
                String value = parts[i++];
                if (primary) {
                    if (!key.matches("[01]?[a-z]")) throw new IllegalArgumentException("Chave inválida.");
                    values.put(key, value);
                }
            }
        }
        if (!code.contains(";P;") || values.isEmpty()) throw new IllegalArgumentException("O código precisa conter um perfil primário P.");
        CrosshairConfig crosshair = new CrosshairConfig();
        crosshair.style = 2; crosshair.invertNative = false; crosshair.opening = 0;
        String[] palette = {"FFFFFF", "00FF00", "7FFF00", "DFFF00", "FFFF00", "00FFFF", "FF00FF", "FF0000"};
        int colorIndex = (int) num(values, "c", 0);
        // Indices 0-7 pick from the palette; 8 takes the first six digits of u, which may carry
        // two more. A fractional index is truncated before the range check.
        if (colorIndex < 0 || colorIndex > 8) throw new IllegalArgumentException("Cor inválida.");
        String hex = values.getOrDefault("u", "FFFFFFFF");
        if (colorIndex == 8 && !hex.matches("[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?")) throw new IllegalArgumentException("Cor hexadecimal inválida.");
        crosshair.color = colorIndex == 8 ? hex.substring(0, 6) : palette[colorIndex];
        crosshair.dot = flag(values, "d", false);
        // Source sizes are halved, so the default inner length 6 becomes 3 pixels; the vertical
        // length falls back to the horizontal one when 0v is absent.
        crosshair.dotSize = num(values, "z", 2) * 0.5;
        crosshair.outline = flag(values, "h", true);
        crosshair.outlineOpacity = num(values, "o", 0.5);
        crosshair.outlineWidth = num(values, "t", 1) * 0.5;
        boolean inner = flag(values, "0b", true);
        crosshair.lengthX = inner ? num(values, "0l", 6) * 0.5 : 0;
        crosshair.lengthY = inner ? num(values, "0v", num(values, "0l", 6)) * 0.5 : 0;
        crosshair.thickness = num(values, "0t", 2) * 0.5;
        crosshair.closedGap = num(values, "0o", 3) * 0.5;
        crosshair.opacity = num(values, "0a", 0.8);
        crosshair.outer = flag(values, "1b", true);
        crosshair.outerLength = num(values, "1l", 2) * 0.5;
        crosshair.outerGap = num(values, "1o", 10) * 0.5;
        crosshair.outerThickness = num(values, "1t", 2) * 0.5;
        crosshair.outerOpacity = num(values, "1a", 0.35);
        // Widening comes from 0s and 0e whenever either the inner or the outer toggle enables it.
        // With all defaults, movement widens by 2 and attack by 1.5, so animate ends up true.
        crosshair.movementOpening = flag(values, "0m", false) || (crosshair.outer && flag(values, "1m", true)) ? num(values, "0s", 1) * 2 : 0;
        crosshair.attackOpening = flag(values, "0f", true) || (crosshair.outer && flag(values, "1f", true)) ? num(values, "0e", 1) * 1.5 : 0;
        crosshair.animate = crosshair.movementOpening > 0 || crosshair.attackOpening > 0;
        if (!inner && !crosshair.outer && crosshair.dot) crosshair.style = 4; // ponto isolado
        return crosshair;
    }

    private static boolean flag(Map<String, String> values, String key, boolean fallback) {
        // Only 0 or 1 is accepted, read as numbers, so 1.0 counts as true while 2 fails with the
        // key named.
        double value = num(values, key, fallback ? 1 : 0);
        if (value != 0 && value != 1) throw new IllegalArgumentException("Opção booleana inválida: " + key);
        return value == 1;
    }

    private static double num(Map<String, String> values, String key, double fallback) {
        if (!values.containsKey(key)) return fallback;
        // parseDouble also accepts NaN and Infinity, which the finiteness check rejects.
        double value = Double.parseDouble(values.get(key));
        if (!Double.isFinite(value)) throw new IllegalArgumentException("Número inválido.");
        return value;
    }

    private static CrosshairConfig counterStrike(String code) {
        // Any CS prefix except CSGO selects the 44-character form; CSGO codes must be five
        // dash-separated groups of five, leaving a 25-character body.
        boolean cs2 = code.startsWith("CS") && !code.startsWith("CSGO");
        String body;
        if (cs2) {
            body = code.substring(2);
            if (body.length() != 44) throw new IllegalArgumentException("Comprimento do código CS inválido.");
        } else {
            if (!code.matches("CSGO(-[A-Za-z2-9]{5}){5}")) throw new IllegalArgumentException("Código CSGO inválido.");
            body = code.substring(5).replace("-", "");
        }
        BigInteger number = BigInteger.ZERO;
        // Reads the body from its last character back, so the first character is the least
        // significant base-57 digit: body CB gives 1 × 57 + 2 = 59.
        for (int i = body.length() - 1; i >= 0; i--) {
            int value = DIGITS.indexOf(body.charAt(i));
            if (value < 0) throw new IllegalArgumentException("Caractere inválido no código.");
            number = number.multiply(BigInteger.valueOf(57)).add(BigInteger.valueOf(value));
        }
        int size = cs2 ? 32 : 18;
        if (number.bitLength() > size * 8) throw new IllegalArgumentException("Código excede o formato.");
        byte[] raw = number.toByteArray();
        int[] bytes = new int[size];
        // toByteArray is big-endian and may be shorter or carry a leading sign byte, so the last
        // size bytes are copied right-aligned and missing leading bytes become 0.
        for (int i = 0; i < size; i++) {
            int source = raw.length - 1 - i;
            bytes[size - 1 - i] = source < 0 ? 0 : raw[source] & 255;
        }
        // Byte 0 must equal the low 8 bits of the sum of all later bytes; a sum of 300 requires
        // byte 0 to be 44.
        int sum = 0; for (int i = 1; i < size; i++) sum += bytes[i];
        if ((sum & 255) != bytes[0]) throw new IllegalArgumentException("Checksum inválido: o código foi alterado ou não é uma mira.");

        CrosshairConfig crosshair = new CrosshairConfig();
        crosshair.invertNative = false; crosshair.opening = 0;
        int style, flags;
        if (cs2) {
            if (bytes[1] != 1) throw new IllegalArgumentException("Versão CS ainda não suportada.");
            // Lengths are multiplied by 360 over a 16-bit value floored at 240, so the factor is
            // at most 1.5, and a value of 480 gives 0.75.
            double step = 360.0 / Math.max(240, le16(bytes, 2));
            flags = bytes[4]; style = flags & 31;
            crosshair.color = rgb(bytes, 5);
            crosshair.opacity = bytes[8] / 255.0;
            crosshair.outlineColor = rgb(bytes, 9);
            crosshair.outlineOpacity = bytes[12] / 255.0;
            crosshair.thickness = (bytes[13] & 63) * step;
            crosshair.outline = (bytes[13] >> 6) != 0;
            // The gap is read as signed 16-bit and clamped at 0, so 0xFFFF reads as -1 and becomes
            // 0.
            crosshair.closedGap = Math.max(0, (short) le16(bytes, 14)) * step;
            crosshair.lengthX = crosshair.lengthY = bytes[16] * step;
            crosshair.dot = (flags & 64) != 0;
        } else if (bytes[1] == 1) {
            flags = bytes[13]; style = (flags >> 1) & 7;
            crosshair.color = rgb(bytes, 4);
            // In this layout, opacity applies only when flag bit 64 is set and is full otherwise;
            // a low 3-bit value under 5 in byte 10 replaces the RGB with a preset.
            crosshair.opacity = (flags & 64) != 0 ? bytes[7] / 255.0 : 1;
            int base = bytes[10] & 7; if (base < 5) crosshair.color = new String[]{"FF0000", "00FF00", "FFFF00", "0000FF", "00FFFF"}[base];
            // Byte 2 is a signed byte in tenths: 0xF6 reads as -10 and clamps to gap 0, while 25
            // gives 2.5.
            crosshair.closedGap = Math.max(0.0, (byte) bytes[2] / 10.0);
            crosshair.lengthX = crosshair.lengthY = bytes[14] / 10.0;
            crosshair.thickness = bytes[12] / 10.0;
            crosshair.outline = (bytes[10] & 8) != 0;
            crosshair.outlineWidth = bytes[3] / 2.0;
            crosshair.dot = (flags & 16) != 0;
        } else if (bytes[1] == 3 || bytes[1] == 4) {
            flags = bytes[2]; style = flags & 15;
            double step = 360.0 / Math.max(240, le16(bytes, 14));
            crosshair.color = rgb(bytes, 3);
            crosshair.opacity = bytes[6] / 255.0;
            crosshair.closedGap = bytes[7] * step;
            crosshair.lengthX = crosshair.lengthY = bytes[8] * step;
            // Bytes 10-13 form a little-endian 32-bit word with thickness in bits 23-27; version 4
            // takes the outline switch from bits 28-29, whereas version 3 uses flag bit 32.
            long packed = 0; for (int i = 0; i < 4; i++) packed |= (long) bytes[10 + i] << (8 * i);
            crosshair.thickness = ((packed >> 23) & 31) * step;
            crosshair.outline = bytes[1] == 3 ? (flags & 32) != 0 : ((packed >> 28) & 3) != 0;
            crosshair.dot = (flags & 64) != 0;
        } else throw new IllegalArgumentException("Versão desconhecida; pode ser um código de partida.");

        // Maps source style numbers to renderer styles: 6 to the dot, 1 and 3 to the circle, 8 to
        // the square ring, 7 and 9 to square blocks, and all others to plain arms.
        crosshair.style = style == 6 ? 4 : style == 3 || style == 1 ? 5 : style == 8 ? 6 : style == 7 || style == 9 ? 3 : 2;
        crosshair.animate = style == 0 || style == 1 || style == 2 || style == 7 || style == 5;
        if (!cs2 && bytes[1] == 1) {
            crosshair.style = 2;
            crosshair.animate = style == 0 || style == 2 || style == 3 || style == 5;
        }
        // Flag bit 128 overrides the styles chosen above with style 8, which drops the top arm.
        if ((flags & 128) != 0) crosshair.style = 8;
        // Animated styles widen by 2 on movement and 1.5 on attack, except source style 5, which
        // widens on attack only.
        crosshair.movementOpening = crosshair.animate && style != 5 ? 2 : 0;
        crosshair.attackOpening = crosshair.animate ? 1.5 : 0;
        return crosshair;
    }

    /**
     * Little-endian unsigned 16-bit read: bytes 0xE0 and 0x01 give 480.
     */
    private static int le16(int[] b, int i) { return b[i] | (b[i + 1] << 8); }

    /**
     * Three bytes as six uppercase hex digits: 255, 128, 0 give FF8000.
     */
    private static String rgb(int[] b, int i) { return String.format(Locale.ROOT, "%02X%02X%02X", b[i], b[i + 1], b[i + 2]); }

    private static void checkDepth(String json) {
        // Counts braces and brackets outside strings, skipping the character after a backslash
        // inside a string. More than 10 levels, or a closer without an opener, fails at once, and
        // the text must end balanced and outside any string; {"a":"}"} passes with depth back at
        // 0.
        int depth = 0; boolean quoted = false, escaped = false;
        for (char c : json.toCharArray()) {
            if (escaped) { escaped = false; continue; }
            if (c == '\\' && quoted) { escaped = true; continue; }
            if (c == '"') quoted = !quoted;
            else if (!quoted) {
                if (c == '{' || c == '[') depth++;
                if (c == '}' || c == ']') depth--;
                if (depth > 10 || depth < 0) throw new IllegalArgumentException("Estrutura de código inválida.");
            }
        }
        if (depth != 0 || quoted) throw new IllegalArgumentException("Código incompleto.");
    }
}
