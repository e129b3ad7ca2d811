/*
 * Tests the crosshair studio by driving the game client with simulated mouse moves, wheel scrolls,
 * clicks and key presses, then reading the studio's draft, the saved config, the clipboard and the
 * text drawn each frame. Each test first replaces the shared static LumevaleCamera.config with a
 * fresh CameraConfig, so saved crosshairs never carry over from one test to the next. Widget
 * helpers find controls by their label or tooltip, scroll them into view and click their centre.
 * The share-code tests also build codes by hand: checksummed byte arrays written as base-57
 * digits, and URL-safe Base64 JSON. These go through CrosshairShare.read, which must give the
 * matching config or the exact error message.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The crosshair studio and its share codes, driven by clicks and typing from the settings screen. */
class CrosshairStudioTest {
    /**
     * The shared client whose current screen, mouse, keyboard and renderer every helper below
     * reads and drives.
     */
    static final Minecraft client = Harness.client;

    @BeforeAll
    static void enter() {
        // The world is joined once for the whole class, so each test only resets the config and
        // its screens.
        Harness.join(Harness.world());
    }

    /** Each test starts from the default config, in the studio opened from the settings screen. */
    @BeforeEach
    void openStudio() {
        // Any screen left open by the last test is closed before the config is replaced, so the
        // studio reopens on the fresh defaults.
        client.gui.setScreen(null);
        LumevaleCamera.config = new CameraConfig();
        Harness.tap(64);
        Harness.ticks(1);
        // The settings screen must be showing before the "Miras" label can be found among its
        // widgets.
        assertInstanceOf(CameraSettingsScreen.class, client.gui.screen());
        click("Miras");
        assertInstanceOf(CrosshairStudioScreen.class, client.gui.screen());
    }

    static Stream<AbstractWidget> widgets() {
        // Only direct children that are AbstractWidgets are searched, so a lookup skips other
        // listeners and does not reach inside nested containers.
        return client.gui.screen().children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast);
    }

    static AbstractWidget widget(Predicate<AbstractWidget> test) {
        // The first match in child order wins, and a miss fails with every current label so the
        // wrong screen is easy to spot.
        return widgets().filter(test).findFirst().orElseThrow(() -> new AssertionError("not in " + labels()));
    }

    static List<String> labels() {
        return widgets().map(w -> w.getMessage().getString()).toList();
    }

    /** Scrolls the widget into the studio's list area with the wheel if needed, then clicks its middle. */
    static void click(AbstractWidget widget) {
        var screen = client.gui.screen();
        // Scrolls at most 40 steps, and only while the widget belongs to a scrolling list and its
        // centre is more than 30 GUI pixels from row 147. A centre at row 300 is 153 away, so the
        // wheel turns down (−1) and the loop checks again. The cap ends the loop if the widget can
        // never reach that band, and the click then happens wherever it is.
        for (int i = 0; i < 40 && screen instanceof ScrollingSettingsScreen scrolling && scrolling.isScrollWidget(widget)
                && Math.abs(widget.getY() + widget.getHeight() / 2 - 147) > 30; i++) {
            // The cursor is first put over the list at row 147, at the widget's column, so the
            // wheel event goes to the list.
            move(widget.getX() + widget.getWidth() / 2, 147);
            client.mouseHandler.onScroll(widget.getY() + widget.getHeight() / 2 > 147 ? -1 : 1);
        }
        move(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
        client.mouseHandler.onButton(0, true);
        client.mouseHandler.onButton(0, false);
        // The tick after the press and release lets any screen change take effect before the next
        // lookup.
        Harness.ticks(1);
    }

    static void click(String label) {
        click(widget(w -> w.getMessage().getString().equals(label)));
    }

    static void move(double x, double y) {
        // onMove takes a relative movement, so the current position is subtracted to land on the
        // absolute point.
        client.mouseHandler.onMove(x - client.mouseHandler.xpos(), y - client.mouseHandler.ypos());
    }

    /** Replaces the focused box's text as typing would: End, Backspace over it, then the characters. */
    static void type(String text) {
        // This cast needs an EditBox to have focus, which the click in field gives it. Any other
        // focused widget throws ClassCastException.
        EditBox box = (EditBox) client.gui.screen().getFocused();
        Harness.tap(77);
        // One Backspace per character of the current value, after End moved the cursor to the end:
        // "Minecraft viva" takes 14 taps.
        for (int i = box.getValue().length(); i > 0; i--) Harness.tap(42);
        // Typing by code point sends a character outside the 16-bit range as one character, not as
        // two surrogate halves.
        text.codePoints().forEach(client.keyboardHandler::charTyped);
    }

    static void field(String label, String text) {
        // Matching only EditBoxes picks the text box when a slider shares its label, as "Espaço no
        // centro" does in the first test.
        click(widget(w -> w instanceof EditBox && w.getMessage().getString().equals(label)));
        type(text);
    }

    /** Types into the open text screen and applies; returns what the next frame shows. */
    static List<String> apply(String text) {
        field("Valor ou código", text);
        click("Aplicar ao rascunho");
        // The frame's text is returned so a refusal can be checked while the text screen stays
        // open.
        return shown();
    }

    static List<String> shown() {
        Harness.ticks(1);
        return client.gameRenderer.graphics.texts;
    }

    static CrosshairConfig draft() {
        // This cast only works while the studio is the open screen.
        return ((CrosshairStudioScreen) client.gui.screen()).previewConfig();
    }

    static String json(CrosshairConfig config) {
        // Comparing configs as JSON checks every serialized field at once.
        return CrosshairConfig.JSON.toJson(config);
    }

    @Test
    void studioSavesANamedPersonalCrosshairIntoTheDraftAndTheSettings() {
        assertTrue(labels().containsAll(List.of(CrosshairConfig.PRESETS)), "the nine presets: " + labels());
        field("Buscar mira", "anel");
        assertTrue(labels().contains("Anel de aventura") && !labels().contains("Cruz fina"), labels().toString());
        field("Buscar mira", "");
        click("Ponto discreto");
        // Clicking a gallery tile loads that preset into the draft: the fourth in the preset list,
        // index 3.
        assertEquals(json(CrosshairConfig.preset(3)), json(draft()));

        click("Editar");
        click("Formato: Ponto central");
        assertEquals(5, draft().style);
        field("Espaço no centro", "6");
        assertEquals(6, draft().closedGap);
        click("Espaço no centro");
        assertEquals(8, draft().closedGap, "the slider's middle of 0..16");
        // The undo control carries no label text, so it is found by its tooltip.
        click(widget(w -> w.getTooltip() != null && w.getTooltip().message().getString().equals("Desfazer: Espaço no centro")));
        assertEquals(1, draft().closedGap, "undone to the value the studio opened with");
        click("Cores");
        field("Cor da mira", "#3366ff");
        // Hex input drops the leading # and is stored in upper case.
        assertEquals("3366FF", draft().color);

        click("Perfis");
        click("Guardar na galeria");
        assertInstanceOf(TextSettingScreen.class, client.gui.screen());
        // A blank name is refused with a message, and the text screen stays open.
        assertTrue(apply("  ").contains("Digite um nome para a mira."));
        apply("Minha azul");
        assertInstanceOf(CrosshairStudioScreen.class, client.gui.screen());
        assertTrue(labels().contains("Minha azul"), "the personal tile in the gallery");

        click("Voltar à câmera");
        assertInstanceOf(CameraSettingsScreen.class, client.gui.screen());
        click("Salvar e voltar");
        assertNull(client.gui.screen());
        CameraConfig saved = LumevaleCamera.config;
        // The config is only replaced after "Salvar e voltar". The saved crosshair is kept both as
        // a name and as a share string.
        assertEquals(List.of(List.of("Minha azul"), "Minha azul", "3366FF", 5), List.of(saved.savedCrosshairNames, saved.crosshairName, saved.crosshair.color, saved.crosshair.style));
        // The stored share string reads back to exactly the config that was saved as the current
        // crosshair.
        assertEquals(json(saved.crosshair), json(CrosshairShare.read(saved.savedCrosshairs.get(0)).config()));
    }

    @Test
    void personalNamesAreCheckedAndCrosshairsRenameDuplicateDeleteAndStartNew() {
        click("Perfis");
        click("Guardar na galeria");
        // The save dialog starts from the name the default config gives the draft.
        assertEquals("Minecraft viva", ((EditBox) client.gui.screen().getFocused()).getValue(), "the draft's name to start from");
        apply("Alfa");
        click("Perfis");
        click("Guardar na galeria");
        // Forty-one characters is one over the limit the message states.
        assertTrue(apply("x".repeat(41)).contains("Use no máximo 40 caracteres."));
        // The duplicate check ignores case and surrounding spaces, so " ALFA " matches the saved
        // "Alfa".
        assertTrue(apply(" ALFA ").contains("Esse nome já existe. Escolha outro."));
        click("Cancelar");
        assertInstanceOf(CrosshairStudioScreen.class, client.gui.screen());
        click("Galeria");
        assertTrue(labels().contains("Alfa") && !labels().contains("ALFA"), labels().toString());

        click("Perfis");
        click("Renomear mira");
        apply("Beta");
        click("Duplicar mira");
        // Duplicating proposes the name with " 2" added.
        assertEquals("Beta 2", ((EditBox) client.gui.screen().getFocused()).getValue());
        click("Aplicar ao rascunho");
        assertTrue(labels().containsAll(List.of("Beta", "Beta 2")) && !labels().contains("Alfa"), labels().toString());
        click("Excluir selecionada");
        // Deleting removes the selected entry, which after duplication is the copy.
        assertTrue(labels().contains("Beta") && !labels().contains("Beta 2"), labels().toString());

        click("Nova mira");
        assertInstanceOf(NewCrosshairScreen.class, client.gui.screen());
        field("Nome da mira", "beta");
        click("Criar e editar");
        assertTrue(shown().contains("Esse nome já existe. Escolha outro."));
        field("Nome da mira", "Gama");
        click("Base livre");
        click("Criar e editar");
        assertInstanceOf(CrosshairStudioScreen.class, client.gui.screen());
        assertTrue(labels().contains("Formato: Cruz clean"), "opens in the editor");
        // "Base livre" starts from style 2, horizontal length 2, closed gap 2 and no dot.
        assertEquals(List.of(2, 2.0, 2.0, false), List.of(draft().style, draft().lengthX, draft().closedGap, draft().dot));
        click("Galeria");
        assertTrue(labels().containsAll(List.of("Beta", "Gama")), labels().toString());
    }

    @Test
    void twentyPersonalCrosshairsAreTheCapAndCancelLeavesTheSavedConfig() {
        client.gui.setScreen(null);
        // The 20 entries go straight into the config while no screen is open, so the studio
        // reopens already at the cap. preset(i % 9) cycles through the nine presets.
        for (int i = 0; i < 20; i++) {
            LumevaleCamera.config.savedCrosshairs.add(CrosshairShare.export(CrosshairConfig.preset(i % 9)));
            LumevaleCamera.config.savedCrosshairNames.add("Mira " + i);
        }
        Harness.tap(64);
        Harness.ticks(1);
        click("Miras");
        String full = "Você já tem 20 miras pessoais. Exclua uma para guardar outra.";
        click("Nova mira");
        // Both ways of adding a crosshair are refused at the cap, and the studio stays open.
        assertTrue(shown().contains(full) && client.gui.screen() instanceof CrosshairStudioScreen);
        click("Perfis");
        click("Guardar na galeria");
        assertTrue(shown().contains(full) && client.gui.screen() instanceof CrosshairStudioScreen);

        click("Galeria");
        click("Mira 5");
        click("Excluir selecionada");
        click("Cancelar");
        assertInstanceOf(ConfirmScreen.class, client.gui.screen(), "unsaved changes are confirmed");
        click("Descartar");
        assertNull(client.gui.screen());
        // Discarding keeps all 20 names, so the deletion only lived in the studio's draft until it
        // was saved.
        assertEquals(20, LumevaleCamera.config.savedCrosshairNames.size());
    }

    /** The bytes with byte 0 set to the checksum: the low 8 bits of the others' sum. */
    static int[] signed(int... bytes) {
        // Mutates and returns the same array. If bytes 1 onward sum to 300, byte 0 becomes 300 &
        // 255 = 44.
        bytes[0] = Arrays.stream(bytes, 1, bytes.length).sum() & 255;
        return bytes;
    }

    /** The bytes as base-57 digits of a CS share code, least significant first. */
    static String cs(int[] bytes, int digits) {
        byte[] raw = new byte[bytes.length];
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) bytes[i];
        // Casting to byte keeps the low 8 bits, so 255 is stored as −1, and signum 1 reads the
        // array as an unsigned big-endian number again.
        BigInteger number = new BigInteger(1, raw), base = BigInteger.valueOf(57);
        StringBuilder code = new StringBuilder();
        // Each remainder is one digit, least significant first. Once the number reaches zero, the
        // remaining digits pad with the alphabet's first character.
        for (int i = 0; i < digits; i++) {
            code.append("ABCDEFGHJKLMNOPQRSTUVWXYZabcdefhijkmnopqrstuvwxyz23456789".charAt(number.mod(base).intValue()));
            number = number.divide(base);
        }
        return code.toString();
    }

    /** A CS:GO code: five groups of five digits for 18 bytes. */
    static String csgo(int[] bytes) {
        // The regex puts a dash after every group of five characters except the last, so 25 digits
        // give five groups.
        return "CSGO-" + cs(bytes, 25).replaceAll("(.{5})(?!$)", "$1-");
    }

    /** Version 3: style 4 with a dot, red, gap 4, length 6, thickness 2 (bits 23 to 27), scale 360 so steps of 1. */
    static int[] csgoBytes() {
        // signed fills byte 0, so the leading value here is overwritten.
        return signed(0, 3, 64 | 4, 255, 0, 0, 255, 4, 6, 0, 0, 0, 0, 1, 104, 1, 0, 0);
    }

    static void importCode(String code) {
        click("Importar mira");
        List<String> shown = apply(code);
        // The studio coming back means the import was accepted. A failure reports the text that
        // was shown instead.
        assertInstanceOf(CrosshairStudioScreen.class, client.gui.screen(), "imported: " + shown);
    }

    @Test
    void shareCodesExportFromTheStudioAndImportInEachFormat() {
        click("Condado dourado");
        click("Editar");
        field("Espaço no centro", "5");
        // A copy is kept because clicking "Cruz fina" later replaces the draft.
        CrosshairConfig edited = draft().copy();
        click("Perfis");
        click("Copiar código da mira");
        String code = client.keyboardHandler.getClipboard();
        assertTrue(code.startsWith("LVC1-") && shown().contains("Código Lumevale copiado."), code);

        click("Galeria");
        // Switching to another preset before importing proves the import restores the edited
        // values.
        click("Cruz fina");
        importCode(code);
        assertEquals(json(edited), json(draft()));
        assertTrue(shown().contains("Perfil Lumevale importado no rascunho."));

        importCode("0;P;c;5;h;0;0l;4;0o;2;0a;1;1b;0");
        assertEquals(List.of(2, "00FFFF", false, 2.0, 2.0, 1.0, 1.0, false), List.of(draft().style, draft().color, draft().outline,
                draft().lengthX, draft().lengthY, draft().closedGap, draft().opacity, draft().outer));

        importCode(csgo(csgoBytes()));
        // Style 4 in the CS code arrives as style 2 here, and gap, length and thickness come
        // through as whole steps.
        assertEquals(List.of(2, "FF0000", true, 4.0, 6.0, 2.0, 1.0, false), List.of(draft().style, draft().color, draft().dot,
                draft().closedGap, draft().lengthX, draft().thickness, draft().opacity, draft().animate));

        // An unknown code shows the code's message and leaves the draft as it was.
        String before = json(draft());
        click("Importar mira");
        assertTrue(apply("XYZ").contains("Formato desconhecido. Use LVC1-, 0;P;… ou um código de mira CS."));
        click("Cancelar");
        // A refused import followed by Cancel leaves the draft's JSON unchanged.
        assertEquals(before, json(draft()));
    }

    static String lvc(String json) {
        // The test-side LVC1 encoding: UTF-8 JSON in URL-safe Base64 without padding.
        return "LVC1-" + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void shareFormatsRefuseBrokenCodesWithTheirMessageAndReadCs2() {
        String generic = "Código inválido. Nenhuma configuração foi alterada.";
        int[] tampered = csgoBytes();
        // Raising the checksum byte after signing makes it disagree with the sum of the other
        // bytes.
        tampered[0]++;
        // Each pair holds a code and the exact message read must throw for it. The pairs run from
        // null or overlong input, through LVC1 JSON and semicolon codes, to the CS formats. Eleven
        // nested arrays give the structure message, and an all-zero CS:GO byte array fails on
        // version, not on checksum.
        String[][] cases = {
                {null, "Código vazio ou longo demais."},
                {"LVC1-" + "A".repeat(CrosshairShare.MAX_CODE_LENGTH), "Código vazio ou longo demais."},
                {lvc("nope"), generic},
                {lvc(""), generic},
                {lvc("{\"style\":[1"), "Código incompleto."},
                {lvc("[".repeat(11) + "]".repeat(11)), "Estrutura de código inválida."},
                {"0;P;c;9", "Cor inválida."},
                {"0;P;c;8;u;12345", "Cor hexadecimal inválida."},
                {"0;P;c", "Parâmetro sem valor."},
                {"0;P;Zz;1", "Chave inválida."},
                {"0;A;c;1", "O código precisa conter um perfil primário P."},
                {"0;P;d;2", "Opção booleana inválida: d"},
                {"0;P;z;NaN", "Número inválido."},
                {"CS" + "A".repeat(43), "Comprimento do código CS inválido."},
                {"CSGO-AAAA", "Código CSGO inválido."},
                {"CSGO-IAAAA-AAAAA-AAAAA-AAAAA-AAAAA", "Caractere inválido no código."},
                {"CSGO-99999-99999-99999-99999-99999", "Código excede o formato."},
                {csgo(tampered), "Checksum inválido: o código foi alterado ou não é uma mira."},
                {csgo(new int[18]), "Versão desconhecida; pode ser um código de partida."},
                {"CS" + cs(new int[32], 44), "Versão CS ainda não suportada."},
        };
        for (String[] test : cases) {
            var error = assertThrows(IllegalArgumentException.class, () -> CrosshairShare.read(test[0]), test[1]);
            // assertThrows only shows test[1] when it fails, so this line checks the thrown
            // message exactly.
            assertEquals(test[1], error.getMessage());
        }

        // CS2, version 1: scale 240 gives steps of 1.5; style 1 is a ring; byte 13 holds outline and thickness.
        int[] bytes = Arrays.copyOf(new int[] {0, 1, 240, 0, 1, 0, 255, 0, 128, 0, 0, 0, 255, 0x40 | 2, 0xFE, 0xFF, 4}, 32);
        CrosshairConfig ring = CrosshairShare.read("CS" + cs(signed(bytes), 44)).config();
        // The CS2 ring reads as style 5 with opacity 128/255. Its opening steps follow the 1.5
        // scale: movement 2.0 and attack 1.5.
        assertEquals(List.of(5, "00FF00", 128 / 255.0, true, 3.0, 0.0, 6.0, true, 2.0, 1.5), List.of(ring.style, ring.color, ring.opacity,
                ring.outline, ring.thickness, ring.closedGap, ring.lengthX, ring.animate, ring.movementOpening, ring.attackOpening));
    }
}
