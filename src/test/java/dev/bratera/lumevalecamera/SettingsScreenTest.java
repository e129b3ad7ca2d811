/*
 * Drives the camera settings screens the way a player would: mouse moves, button presses, wheel
 * scrolls and key taps go to the client's input handlers, and the tests then check the screen's
 * draft, the live LumevaleCamera.config and the config file. The helpers build on each other.
 * widget and labels find children by their message text, and reveal scrolls a
 * ScrollingSettingsScreen until a widget shows. click, drag, type, search and beside all aim at
 * the points reveal returns. shows checks rendered text by comparing the next frame's pixels with
 * the same text painted into a fresh probe. fresh runs before each test, so every test starts with
 * no screen, no file and a new CameraConfig.
 */
package dev.bratera.lumevalecamera;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.terraformersmc.modmenu.gui.ModsScreen;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings screen, driven by the player's mouse and keyboard through the stand-in's input. */
class SettingsScreenTest {
    static final Minecraft client = Harness.client;
    /**
     * Saving is expected to write this file and CameraConfig.load reads it back; the tests assert
     * it is absent until a save succeeds.
     */
    static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("lumevale_camera.json");

    @BeforeEach
    void fresh() throws Exception {
        client.gui.setScreen(null);
        Files.deleteIfExists(FILE);
        LumevaleCamera.config = new CameraConfig();
        // A world is joined only when none is loaded, so later tests reuse the first one.
        if (client.level == null) Harness.join(Harness.world());
    }

    // ---- input as a player gives it ----

    static Screen screen() { return client.gui.screen(); }

    /**
     * Matches by prefix, so a label can leave out a changing tail such as ": Ligado" or an
     * accented ending. The first match in children() order wins, and hidden widgets count too.
     * With no match the test fails and lists the visible labels.
     */
    static AbstractWidget widget(String label) {
        for (var child : screen().children())
            if (child instanceof AbstractWidget w && w.getMessage().getString().startsWith(label)) return w;
        return fail("no widget '" + label + "' in " + labels());
    }

    /**
     * Only visible widgets are listed, unlike in widget and rows, so this is what the player could
     * see.
     */
    static List<String> labels() {
        List<String> all = new ArrayList<>();
        for (var child : screen().children()) if (child instanceof AbstractWidget w && w.visible) all.add(w.getMessage().getString());
        return all;
    }

    /** The scrolled area of each screen, top and bottom, in GUI units at the client's size. */
    static int[] area() {
        // The bounds depend on the screen type; for any other scrolling screen the top is 54 when
        // a "Voltar à lista" button shows and 77 otherwise.
        if (screen() instanceof CameraSettingsScreen) return new int[]{116, screen().height - 76};
        if (screen() instanceof CameraPreviewScreen) return new int[]{64, 88};
        return new int[]{labels().contains("Voltar à lista") ? 54 : 77, screen().height - 74};
    }

    static void moveTo(double x, double y) {
        // onMove takes a relative offset, so the current cursor position is subtracted to land on
        // the absolute point.
        client.mouseHandler.onMove(x - client.mouseHandler.xpos(), y - client.mouseHandler.ypos());
    }

    /** Wheels the list until part of the widget shows, and returns a point on that part. */
    static double[] reveal(AbstractWidget w, double fraction) {
        // Only widgets inside a scrolled list need wheeling; anything else is aimed at directly.
        if (screen() instanceof ScrollingSettingsScreen s && s.isScrollWidget(w)) {
            int[] area = area();
            // Wheels while the widget lies wholly above the top or below the bottom, with 2 units
            // of slack so a sliver does not count as shown. The cursor sits just inside the top
            // edge at x 20 so the list takes the wheel: a widget below gets -1, one above gets +1.
            // The 500-step cap ends the loop if the list cannot move further.
            for (int i = 0; i < 500 && (w.getY() + w.getHeight() <= area[0] + 2 || w.getY() >= area[1] - 2); i++) {
                moveTo(20, area[0] + 1);
                client.mouseHandler.onScroll(w.getY() >= area[1] - 2 ? -1 : 1);
            }
            // Aims at the middle of the part inside the area, since the widget may still be partly
            // cut off.
            double top = Math.max(w.getY(), area[0]), bottom = Math.min(w.getY() + w.getHeight(), area[1]);
            // x leaves 4 units at each end: for a widget at x 100 and 150 wide, fraction 0 gives
            // 104, 0.5 gives 175 and 1 gives 246.
            return new double[]{w.getX() + 4 + fraction * (w.getWidth() - 8), (top + bottom) / 2};
        }
        return new double[]{w.getX() + 4 + fraction * (w.getWidth() - 8), w.getY() + w.getHeight() / 2.0};
    }

    static void clickAt(double[] at) {
        moveTo(at[0], at[1]);
        client.mouseHandler.onButton(0, true);
        client.mouseHandler.onButton(0, false);
    }

    static void click(String label) {
        clickAt(reveal(widget(label), 0.5));
        // One tick lets the screen act on the click before the next step inspects it.
        Harness.ticks(1);
    }

    /** Presses a slider at one point of its track, drags to another and lets go. */
    static void drag(String label, double from, double to) {
        AbstractWidget w = widget(label);
        double[] at = reveal(w, from);
        moveTo(at[0], at[1]);
        client.mouseHandler.onButton(0, true);
        // The offset uses the same inset track as reveal, so dragging from 0.5 to 0 moves left by
        // half of the width minus 8.
        client.mouseHandler.onMove((to - from) * (w.getWidth() - 8), 0);
        client.mouseHandler.onButton(0, false);
    }

    /** Clicks a text field at its end, erases it and types. */
    static void type(EditBox box, String text) {
        // Clicking at fraction 1 puts the cursor at the end, so the taps of key 42 that follow,
        // one per character, erase the field before the new text goes in.
        clickAt(reveal(box, 1));
        for (int i = box.getValue().length(); i > 0; i--) Harness.tap(42);
        // The text arrives as code points through charTyped, like typed characters, not as key
        // presses.
        text.codePoints().forEach(client.keyboardHandler::charTyped);
    }

    /** The number field on the same line as the slider or label. */
    static EditBox field(String label) {
        // The field is the first EditBox whose y equals the labelled widget's y.
        AbstractWidget slider = widget(label);
        for (var child : screen().children())
            if (child instanceof EditBox box && box.getY() == slider.getY()) return box;
        return fail("no field for " + label);
    }

    static void search(String query) {
        // Types into the box whose message starts with "Buscar"; the tick lets the screen act on
        // the query.
        type((EditBox) widget("Buscar"), query);
        Harness.ticks(1);
    }

    /** The labels of the rows the settings list holds now, in order (scrolled out or not). */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Visibility is not checked, so scrolled-out rows count. Number fields and the per-row
        // "Voltar" and "Padrão" buttons are left out so each row appears once under its own label.
        for (var child : screen().children())
            if (child instanceof AbstractWidget w && ((ScrollingSettingsScreen) screen()).isScrollWidget(w) && !(w instanceof EditBox)
                    && !w.getMessage().getString().equals("Voltar") && !w.getMessage().getString().equals("Padrão")) rows.add(w.getMessage().getString());
        return rows;
    }

    /** Clicks the button with this label on the same line as the row. */
    static void beside(String row, String label) {
        AbstractWidget w = widget(row);
        // The row is revealed first so the button on its line scrolls into view with it. The
        // button is then matched by the row's y and its exact label, and orElseThrow fails the
        // test if there is none.
        reveal(w, 0.5);
        clickAt(reveal(screen().children().stream().map(c -> (AbstractWidget) c)
                .filter(b -> b.getY() == w.getY() && b.getMessage().getString().equals(label)).findFirst().orElseThrow(), 0.5));
    }

    static CameraSettingsScreen settings() {
        // Key 64 opens the settings, as the first test checks.
        Harness.tap(64);
        Harness.ticks(1);
        return assertInstanceOf(CameraSettingsScreen.class, screen());
    }

    /** Whether the next frame shows the text from x on some line (its glyphs compared with a fresh painting). */
    static boolean shows(String text, int x) {
        // Ticks first so the checked frame shows the current state.
        Harness.ticks(1);
        BufferedImage shown = client.gameRenderer.graphics.image;
        // The probe is screen-sized with factor 2, and the pixel coordinates below are GUI units
        // times 2. The text is painted at row 0, so probe rows line up with dy directly.
        GuiGraphicsExtractor probe = new GuiGraphicsExtractor(screen().width, screen().height, 2);
        probe.text(client.font, text, x, 0, 0xFFFFFFFF);
        // Compares at most the text's painted width, cut off at the frame's right edge.
        int width = Math.min(shown.getWidth() - x * 2, client.font.width(text) * 2);
        lines:
        for (int y = 0; y + 18 <= shown.getHeight(); y++) {
            // Each 18-pixel band is tried as the text's line. The background is sampled 2 pixels
            // left of the text start, so for x 12 the text starts at pixel 24 and the background
            // is pixel 22.
            int background = shown.getRGB(x * 2 - 2, y);
            for (int dy = 0; dy < 18; dy++)
                for (int dx = 0; dx < width; dx++) {
                    int alpha = probe.image.getRGB(x * 2 + dx, dy) >>> 24;
                    boolean marked = shown.getRGB(x * 2 + dx, y + dy) != background;
                    // A solid probe pixel (alpha over 160) must differ from the background and an
                    // empty one must match it. Pixels in between, such as soft edges, are not
                    // judged. Any mismatch moves on to the next band.
                    if (alpha > 160 && !marked || alpha == 0 && marked) continue lines;
                }
            return true;
        }
        return false;
    }

    // ---- jobs ----

    @Test
    void f7AndModMenuOpenTheSettingsAndLeavingReturnsToTheParent() {
        // The parent is null, so leaving the mods screen returns to no screen.
        ModsScreen mods = new ModsScreen(null);
        client.gui.setScreen(mods);
        Harness.tap(64);
        Harness.ticks(1);
        assertSame(mods, screen(), "F7 over another screen is dropped");
        // Key 41 closes the current screen, as the null check after it shows.
        Harness.tap(41);
        Harness.ticks(2);
        assertNull(screen());

        Harness.tap(64);
        Harness.ticks(1);
        assertInstanceOf(CameraSettingsScreen.class, screen());
        Harness.tap(41);
        assertNull(screen());

        client.gui.setScreen(mods);
        // The mods screen names each config button "Configure " plus the entrypoint's class name.
        click("Configure MenuIntegration");
        assertInstanceOf(CameraSettingsScreen.class, screen());
        // With no edits, discarding returns straight to the parent, with no confirmation.
        click("Descartar altera");
        assertSame(mods, screen());
    }

    @Test
    void flagsSlidersAndTypedValuesEditTheDraftUntilSaveAndBackPutsItInForceAndWritesTheFile() throws Exception {
        // Taken before the screen opens, so later checks show that editing leaves the live config
        // untouched.
        CameraConfig live = LumevaleCamera.config;
        CameraSettingsScreen settings = settings();
        click("Ajustes da c");
        click("Mod ativado: Ligado");
        widget("Mod ativado: Desligado");
        // Dragging from mid-track to the left end sets the transition to 0, which the field on
        // that line then shows as "0.00".
        drag("Tempo de transi", 0.5, 0);
        // A comma decimal is accepted: "0,3" becomes 0.3.
        type(field("Suavidade ao girar"), "0,3");
        CameraConfig draft = settings.draft();
        assertFalse(draft.enabled);
        assertEquals(0, draft.transitionSeconds);
        assertEquals(0.3, draft.rotationSmoothing, 1e-9);
        assertEquals("0.00", field("Tempo de transi").getValue());
        // 0.5 and 0.1 are the values of the config that fresh() set, still unchanged before
        // saving.
        assertTrue(live.enabled && live.transitionSeconds == 0.5 && live.rotationSmoothing == 0.1, "the live config waits for saving");
        assertFalse(Files.exists(FILE));

        click("Salvar e voltar");
        assertNull(screen());
        // Saving puts the draft object itself in force, not a copy.
        assertSame(draft, LumevaleCamera.config);
        CameraConfig saved = CameraConfig.load();
        assertFalse(saved.enabled);
        assertEquals(0, saved.transitionSeconds);
        assertEquals(0.3, saved.rotationSmoothing, 1e-9);
    }

    @Test
    void aTypedValueOutOfRangeShowsTheErrorIsNotTakenAndHoldsSaving() {
        CameraSettingsScreen settings = settings();
        click("Ajustes da c");
        // Each character is typed at the field's start, giving a value out of range or not a
        // number; the draft keeps 0.1 and the error line shows.
        for (String text : new String[]{"9", "-", "x"}) {
            clickAt(reveal(field("Suavidade ao girar"), 0));
            client.keyboardHandler.charTyped(text.charAt(0));
            assertEquals(0.1, settings.draft().rotationSmoothing, text);
            assertTrue(shows("Suavidade ao girar: Digite um número entre 0.00 e 0.60.", 12));
            Harness.tap(42);
        }
        // A bad entry left in place blocks saving even from another tab: the screen stays open and
        // no file is written.
        clickAt(reveal(field("Suavidade ao girar"), 0));
        client.keyboardHandler.charTyped('9');
        click("Efeitos");
        click("Salvar e voltar");
        assertSame(settings, screen());
        assertFalse(Files.exists(FILE));
        widget("Mod ativado: Ligado");
        // The row's "Padrão" button clears the bad entry along with its error line.
        beside("Suavidade ao girar", "Padrão");
        assertFalse(shows("Suavidade ao girar: Digite", 12));
        // The message names 0.60 as the top of the range and 0.6 is taken, so the bound is
        // inclusive.
        type(field("Suavidade ao girar"), "0.6");
        assertEquals(0.6, settings.draft().rotationSmoothing);
        click("Salvar e voltar");
        assertNull(screen());
        assertEquals(0.6, CameraConfig.load().rotationSmoothing);
    }

    @Test
    void tabsShowTheirGroupsWhichCollapseAndOpen() {
        settings();
        click("Ajustes da c");
        // Group headers start with "− " when open and "+ " when closed; all four on this tab start
        // open.
        assertEquals(List.of("− Geral", "− Presets", "− Olhar livre", "− Câmera livre"), rows().stream().filter(r -> r.startsWith("− ") || r.startsWith("+ ")).toList());
        click("− Geral");
        assertFalse(rows().stream().anyMatch(r -> r.startsWith("Mod ativado")));
        click("+ Geral");
        assertTrue(rows().stream().anyMatch(r -> r.startsWith("Mod ativado")));

        click("Efeitos");
        List<String> groups = rows().stream().filter(r -> r.startsWith("− ") || r.startsWith("+ ")).toList();
        assertEquals(List.of("− Movimento", "− Contexto", "− Itens e Elytra", "− Viagem e ambiente", "− Explosões e dragão"), groups.subList(0, 5));
        assertTrue(groups.containsAll(List.of("+ Pesca", "+ Elytra: pouso", "+ Natação", "+ Agachar e levantar")), groups.toString());
        // The count is 5, plus the number of ItemEffectsConfig.Kind values, plus 11; with 6 kinds
        // that would be 22 headers.
        assertEquals(5 + ItemEffectsConfig.Kind.values().length + 11, groups.size());
        click("+ Natação");
        assertTrue(rows().stream().anyMatch(r -> r.startsWith("Intensidade: Natação")), rows().toString());
        click("− Natação");
        assertFalse(rows().stream().anyMatch(r -> r.startsWith("Intensidade: Natação")));
        click("+ Pesca");
        // Opening "Pesca" shows both its on/off row and the "vista aberta" action row.
        assertTrue(rows().containsAll(List.of("Ativar · Pesca: Ligado", "Pesca: vista aberta")), rows().toString());

        click("Atalhos");
        assertEquals("− Zoom e teclas", rows().get(0));
        click("Miras");
        // "Miras" opens a separate screen rather than a tab.
        assertInstanceOf(CrosshairStudioScreen.class, screen());
    }

    @Test
    void searchFindsLabelsAliasesAndHelpBestFirst() {
        settings();
        // The unaccented "distancia" still matches "Distância".
        search("distancia");
        List<String> rows = rows();
        int label = rows.indexOf("Voltar ao soltar a tecla de distância: Desligado"), alias = rows.indexOf("Campo de visão extra: 0.00°"),
                help = rows.indexOf("Explosões próximas: Ligado");
        // Labels starting with the query come first: every row before the first label match starts
        // with "Distância", and there are more than 3 of them.
        assertTrue(rows.subList(0, label).stream().allMatch(r -> r.startsWith("Distância")) && label > 3, rows.toString());
        // Next comes a label containing the word, then an alias match, then a match through help
        // text only.
        assertTrue(label < alias && alias < help, rows.toString());
        search("fishing");
        // The English word "fishing" finds Portuguese rows through the search vocabulary.
        assertTrue(rows().containsAll(List.of("Enquadrar vara de pesca: Desligado", "Pesca: vista aberta")), rows().toString());
        click("Pesca: vista aberta");
        // Clicking an action row among the results applies it to the draft.
        assertEquals(3.0, ((CameraSettingsScreen) screen()).draft().itemEffects.fishingDistance);
        search("zzqx");
        assertEquals(List.of(), rows());
        assertTrue(shows("Nenhuma opção encontrada. Tente outra palavra.", 12));
    }

    @Test
    void searchRanksWholeQueryInLabelThenAliasesThenHelpThenWordByWord() {
        // rank gives 0 when the label starts with the query, ignoring case and accents, and also
        // for an empty query. It gives 1 when the label contains the query, 2 when the aliases
        // (the fourth argument) do, and 3 when the help text (the third) does, ignoring spacing
        // and case.
        assertEquals(0, SettingsSearch.rank("DISTANCIA", "Distância máxima", "", ""));
        assertEquals(0, SettingsSearch.rank("", "Zoom", "", ""));
        assertEquals(1, SettingsSearch.rank("maxima", "Distância máxima", "", ""));
        assertEquals(2, SettingsSearch.rank("rod", "Zoom", "ajuda", "fishing, rod"));
        assertEquals(3, SettingsSearch.rank("ajuda  longa", "Zoom", " Ajuda longa ", ""));
        // From 4 on, the query is split into words. It gives 4 when every word is in the label, 5
        // when the rest are in the aliases, 6 when they are in the help, and -1 when any word is
        // found nowhere.
        assertEquals(4, SettingsSearch.rank("tremor arco", "Tremor ao puxar arco", "", ""));
        assertEquals(5, SettingsSearch.rank("tremor rod", "Tremor", "", "fishing, rod"));
        assertEquals(6, SettingsSearch.rank("tremor vento", "Tremor", "Com vento", "rod"));
        assertEquals(-1, SettingsSearch.rank("tremor neve", "Tremor", "Com vento", "rod"));
        // terms returns the extra search words for a label as one string, and nothing for a label
        // it does not know.
        assertTrue(SearchVocabulary.terms("Enquadrar vara de pesca").contains("fishing"));
        assertTrue(SearchVocabulary.terms("Mira desta câmera: Mira livre").contains("isométrica"));
        assertEquals("", SearchVocabulary.terms("Zzz"));
    }

    @Test
    void actionsApplyTheirPresetsToTheDraftOnly() {
        // The live config is serialised once; comparing against this text later shows that no
        // action touched it.
        String live = CameraConfig.JSON.toJson(LumevaleCamera.config);
        CameraSettingsScreen settings = settings();
        search("Movimento: Suave");
        click("Movimento: Suave");
        // The same draft object is checked after every later action, so actions change it in
        // place.
        CameraConfig draft = settings.draft();
        assertEquals(2.4, draft.rollDegrees, 1e-9);
        search("Conforto");
        click("Conforto");
        // The "Conforto" preset turns every listed effect off and sets rotation smoothing to 0.
        assertFalse(draft.reactions.enabled || draft.travel.enabled || draft.itemEffects.enabled || draft.motionFirst || draft.afkCamera || draft.teleportSmooth);
        assertEquals(0, draft.rotationSmoothing);
        search("Itens: preset Cinem");
        click("Itens: preset Cinem");
        assertTrue(draft.itemEffects.enabled);
        assertEquals(1.25, draft.itemEffects.limit);
        search("Viagem: aventura");
        click("Viagem: aventura");
        assertTrue(draft.travel.enabled);
        assertEquals(0.55, draft.travel.rule(TravelConfig.Kind.values()[0]).strength);
        search("Pesca: pr");
        click("Pesca: pr");
        assertEquals(1.6, draft.itemEffects.fishingDistance);
        search("Diretor");
        click("Ativar Diretor");
        assertTrue(draft.landscapeFraming && draft.landscapeReveal && draft.adaptiveCamera);
        search("Duplicar");
        click("Duplicar este preset");
        // Duplicating adds a fifth preset named "Personalizado 5" and makes it the current one.
        assertEquals(5, draft.presets.size());
        assertEquals("Personalizado 5", draft.current().name);
        assertEquals(live, CameraConfig.JSON.toJson(LumevaleCamera.config));

        search("");
        click("Galeria");
        click("Dungeon");
        // Choosing "Dungeon" selects preset index 2 in the draft and opens its preview.
        assertEquals(2, draft.preset);
        assertInstanceOf(CameraPreviewScreen.class, screen());
        click("Voltar aos ajustes");
        assertSame(settings, screen());
        assertEquals(live, CameraConfig.JSON.toJson(LumevaleCamera.config));
    }

    @Test
    void rowUndoAndDefaultsUndoAllAndLeavingWithChangesAsksFirst() {
        // Live collision is turned off before opening, so the draft starts from it and its
        // default, on, differs from the live value.
        LumevaleCamera.config.collision = false;
        String live = CameraConfig.JSON.toJson(LumevaleCamera.config);
        CameraSettingsScreen settings = settings();
        click("Ajustes da c");
        click("Colisão com paredes: Desligado");
        // The row's "Voltar" returns it to the live value, off; "Padrão" then sets the default,
        // on.
        beside("Colisão com paredes: Ligado", "Voltar");
        assertFalse(settings.draft().collision);
        beside("Colisão com paredes: Desligado", "Padrão");
        assertTrue(settings.draft().collision);
        click("Mod ativado: Ligado");
        click("Desfazer tudo");
        // "Desfazer tudo" restores the whole draft to the live JSON.
        assertEquals(live, CameraConfig.JSON.toJson(settings.draft()));

        click("Mod ativado: Ligado");
        click("Descartar altera");
        // With unsaved changes, discarding asks first.
        assertInstanceOf(ConfirmScreen.class, screen());
        click("Continuar editando");
        assertSame(settings, screen());
        assertFalse(settings.draft().enabled);
        // Key 41 with changes also leads to the confirmation, where "Descartar" leaves without
        // saving.
        Harness.tap(41);
        click("Descartar");
        assertNull(screen());
        assertEquals(live, CameraConfig.JSON.toJson(LumevaleCamera.config));
        assertFalse(Files.exists(FILE));
    }

    @Test
    void compatibilityListsTheCameraModsTheLoaderHas() {
        settings();
        click("Ajustes da c");
        click("Ver compatibilidade");
        assertTrue(shows("Nenhum outro controlador de câmera conhecido foi detectado.", 12));
        // Only the two camera controllers are named, in this order; sodium is left out.
        System.setProperty("fabric.extraMods", "freecam,sodium,shouldersurfing");
        try {
            click("Ver compatibilidade");
            assertTrue(shows("Outro controlador detectado: shouldersurfing, freecam. Use", 12));
        } finally {
            // Cleared in finally so later tests never see these ids.
            System.clearProperty("fabric.extraMods");
        }
    }

    @Test
    void remapKeysOpensTheKeyBindsWithTheModsCategoryAndNames() {
        CameraSettingsScreen settings = settings();
        click("Atalhos");
        click("Remapear teclas");
        assertInstanceOf(KeyBindsScreen.class, screen());
        List<String> seen = new ArrayList<>();
        boolean header = false;
        // Scrolls the key list 30 steps, collecting visible labels and checking each frame for the
        // centred category header.
        for (int i = 0; i < 30; i++) {
            seen.addAll(labels());
            // x is where centred text of this width begins.
            header |= shows("Camera Unbound", screen().width / 2 - client.font.width("Camera Unbound") / 2);
            client.mouseHandler.onScroll(-1);
        }
        assertTrue(header);
        // Each of the mod's mappings shows its name together with its default key.
        assertTrue(seen.containsAll(List.of("Alternar predefinições de ombro: F6", "Abrir ajustes da câmera: F7", "Câmera livre: F8",
                "Tripé: F9", "Trocar ombro: V", "Zoom: C", "Ajustar distância: Z", "Ver através do teto: G", "Girar visão: R")), seen.toString());
        // "Done" returns to the settings screen that opened the key binds.
        click("Done");
        assertSame(settings, screen());
    }
}
