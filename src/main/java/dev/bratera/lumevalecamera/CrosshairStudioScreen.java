/*
 * Provides a crosshair editor screen that works on a draft camera configuration. A gallery of
 * presets and personal crosshairs can be searched and selected, three tabbed forms edit the
 * selected design, and a side panel draws a live preview. Each form is rebuilt by `form()` into a
 * list of `Row` records, and `control()` turns each row into widgets bound to getters and setters
 * on `draft.crosshair`. Invalid typed values are kept in `errors`, and while any remain,
 * navigation and every button except Cancel only show the first error. A static `search()` reuses
 * the same forms to find settings by text.
 */
package dev.bratera.lumevalecamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Most changes cause a full `rebuildWidgets()`, so `init()` recreates every widget, label and
 * per-frame syncer from the current draft each time.
 */
public final class CrosshairStudioScreen extends ScrollingSettingsScreen {
    private final Screen parent; private final CameraConfig draft; private final Runnable save;
    /**
     * `mode` picks the top tab (0 gallery, 1 edit, 2 rules, 3 profiles) and `section` picks the
     * sub-tab. `chosen` is -1 for no selection, a preset index, or 9 plus a personal index.
     * `personal` indexes the saved lists or is -1.
     */
    private int mode, section, chosen = -1, group, background = 2, previewState = 0, personal = -1; private boolean animatePreview;
    /**
     * Layout fields other than `left` and `top` are recomputed in `init()` from the screen size.
     * `lastFrame` holds the previous render time in nanoseconds and is 0 before the first frame.
     */
    private double magnification = 4.0, previewGap = 3.0; private long lastFrame; private int left = 12, leftWidth, panelX, panelWidth, top = 110, bottom;
    /**
     * Errors are keyed by the translated row title, and insertion order makes the oldest error the
     * one reported. `initial` is a snapshot taken when the screen opens and is the source for the
     * undo buttons.
     */
    private final Map<String, String> errors = new LinkedHashMap<>(); private CrosshairConfig initial; private int resultIndex = -1;
    private String query = "", status = "Escolha uma mira ou edite a sua. Nada muda no jogo até salvar.";
    /**
     * `rows` is cleared and refilled by every `form()` call. `beforeRows` and `defaultRows` hold
     * rows bound to snapshot configs, keyed by untranslated name.
     */
    private final List<Row> rows = new ArrayList<>(); private final List<Label> labels = new ArrayList<>(); private final List<Runnable> syncers = new ArrayList<>(); private Map<String, Row> beforeRows = Map.of(), defaultRows = Map.of(); private List<Entry> entries = List.of();
    /**
     * `index` follows the same numbering as `chosen`.
     */
    private record Entry(String name, CrosshairConfig config, int index) {}
    private record Label(String value, int x, int y, int width) {}
    /**
     * The non-null fields decide the control type: `get`/`set` give a slider with a number box,
     * `flag` a toggle, `text` a hex field, and otherwise a plain action button.
     */
    private record Row(String name, String help, DoubleSupplier get, DoubleConsumer set, double min, double max, double step, BooleanSupplier flag, Consumer<Boolean> setFlag, Runnable action, Supplier<String> text, Consumer<String> setText) {}

    public CrosshairStudioScreen(Screen parent, CameraConfig draft, Runnable save) {
        // The copy is taken before any edit, so undo restores values as they were when the screen
        // opened.
        super(UiText.c("Miras")); this.parent = parent; this.draft = draft; this.save = save; initial = draft.crosshair.copy();
        // Compares serialized JSON rather than fields. If several presets match, the last one
        // wins.
        for (int index = 0; index < CrosshairConfig.PRESETS.length; index++) if (CrosshairConfig.JSON.toJson(draft.crosshair).equals(CrosshairConfig.JSON.toJson(CrosshairConfig.preset(index)))) chosen = index;
        // A saved name equal to the current crosshair name overrides any preset match and links
        // edits to that saved slot.
        for (int index = 0; index < draft.savedCrosshairs.size(); index++) if (draft.savedCrosshairNames.get(index).equals(draft.crosshairName)) { personal = index; chosen = 9 + index; break; }
    }

    public record SearchHit(String label, String help, String aliases, int mode, int section, int index) {}
    /**
     * Builds a throwaway screen over the given config with no parent and a no-op save. Because
     * `form()` only creates rows and never runs their actions, collecting them has no side
     * effects.
     */
    public static List<SearchHit> search(CameraConfig config, String query) {
        CrosshairStudioScreen screen = new CrosshairStudioScreen(null, config, () -> {});
        ArrayList<SearchHit> hits = new ArrayList<>();
        // Visits the 4 edit sections, the 3 rule sections and the single profile section. Mode 0
        // has no rows.
        for (int currentMode = 1; currentMode <= 3; currentMode++) for (int currentSection = 0; currentSection < (currentMode == 1 ? 4 : currentMode == 2 ? 3 : 1); currentSection++) {
            screen.mode = currentMode; screen.section = currentSection; screen.form();
            for (int rowIndex = 0; rowIndex < screen.rows.size(); rowIndex++) {
                Row row = screen.rows.get(rowIndex);
                // A rank of 0 or more counts as a match. The row index is recorded so `showResult`
                // can scroll to the hit. Which rows exist depends on the config's current style,
                // so hits change with it.
                if (SettingsSearch.rank(query, UiText.s(row.name), UiText.s(row.help), SearchVocabulary.terms(row.name)) >= 0) hits.add(new SearchHit(UiText.s(row.name), UiText.s(row.help), SearchVocabulary.terms(row.name), currentMode, currentSection, rowIndex));
            }
        }
        return hits;
    }
    /**
     * Only stores the target. The next `init()` scrolls to `resultIndex` and then resets it to -1.
     */
    public void showResult(SearchHit result) { mode = result.mode; section = result.section; resultIndex = result.index; }
    /**
     * Returns the live draft object, so callers see edits as they happen.
     */
    public CrosshairConfig previewConfig() { return draft.crosshair; }

    private CrosshairConfig crosshair() { return draft.crosshair; }
    /**
     * When a personal crosshair is active, its saved code is re-exported so the gallery tile stays
     * in step. Otherwise the selection is dropped because the draft no longer equals any preset.
     */
    private void changed() { if (personal >= 0) draft.savedCrosshairs.set(personal, CrosshairShare.export(crosshair())); else chosen = -1; status = "Prévia atualizada. Salve para usar no jogo."; }
    private void numeric(String name, String help, DoubleSupplier get, DoubleConsumer set, double min, double max, double step) { rows.add(new Row(name, help, get, set, min, max, step, null, null, null, null, null)); }
    private void toggle(String name, String help, BooleanSupplier get, Consumer<Boolean> set) { rows.add(new Row(name, help, null, null, 0, 0, 0, get, set, null, null, null)); }
    private void action(String name, String help, Runnable action) { rows.add(new Row(name, help, null, null, 0, 0, 0, null, null, action, null, null)); }
    /**
     * The help text is fixed, because every hex field takes the same six-digit RGB format.
     */
    private void hex(String name, Supplier<String> get, Consumer<String> set) { rows.add(new Row(name, "Digite uma cor RGB com seis caracteres, como FFFFFF.", null, null, 0, 0, 0, null, null, null, get, set)); }
    // Cycles from -1 ("use general") through the last style and back to -1.
    private void format(String name, IntSupplier get, IntConsumer set) { action(UiText.s("%s: %s", UiText.s(name), get.getAsInt() < 0 ? UiText.s("Usar geral") : UiText.s(CrosshairConfig.STYLES[get.getAsInt()])), "Escolha o formato. A prévia muda imediatamente.", () -> { set.accept((get.getAsInt() + 2) % 10 - 1); changed(); rebuildWidgets(); }); }

    /**
     * Works because `form()` captures `crosshair()` into a local at its start. The rows built
     * while `config` is swapped in therefore keep reading and writing `config` after the original
     * is restored. `form()` must be called again afterwards, because `rows` is left holding these
     * snapshot-bound rows.
     */
    private Map<String, Row> rowsFor(CrosshairConfig config) { CrosshairConfig original = draft.crosshair; draft.crosshair = config; form(); HashMap<String, Row> result = new HashMap<>(); for (Row row : rows) result.put(row.name, row); draft.crosshair = original; return result; }
    /**
     * A null source means the snapshot has no row with that name, so nothing is restored. Only the
     * value kinds present in both rows are copied, and the stale error for the field is cleared
     * before the rebuild.
     */
    private void restoreRow(Row row, Row source) { if (source == null) return; if (row.get != null && source.get != null) row.set.accept(source.get.getAsDouble()); if (row.flag != null && source.flag != null) row.setFlag.accept(source.flag.getAsBoolean()); if (row.text != null && source.text != null) row.setText.accept(source.text.get()); errors.remove(UiText.s(row.name)); changed(); rebuildWidgets(); }

    /**
     * `s` is fixed for the life of every lambda created here, which is what lets `rowsFor` bind
     * rows to snapshot configs.
     */
    private void form() { rows.clear(); CrosshairConfig s = crosshair(); if (mode == 1) switch (section) {
        // Styles 0 and 1 are texture-based and offer only an informational action. Among drawn
        // styles, 4 has no gap or thickness rows, 5 to 7 add a radius, and 2 and 8 add arm
        // lengths.
        case 0 -> { action(UiText.s("Formato: %s", UiText.s(CrosshairConfig.STYLES[s.style])), "Troca apenas o desenho e preserva as outras opções.", () -> { s.style = (s.style + 1) % CrosshairConfig.STYLES.length; changed(); rebuildWidgets(); }); numeric("Tamanho geral", "Escala real da mira no jogo. A ampliação da prévia é separada.", () -> s.scale, v -> s.scale = v, 0, 3, .05); if (s.style > 1) { if (s.style != 4) { numeric("Espaço no centro", "Espaço quando há um alvo; a animação pode abrir mais.", () -> s.closedGap, v -> s.closedGap = v, 0, 16, 1); numeric("Espessura", "Largura dos traços e dos quatro pontos.", () -> s.thickness, v -> s.thickness = v, 0, 8, 1); } if (s.style >= 5 && s.style <= 7) numeric("Raio do formato", "Distância do centro à borda. Zero remove o formato quando a abertura também é zero.", () -> s.radius, v -> s.radius = v, 0, 20, 1); if (s.style == 2 || s.style == 8) { numeric("Comprimento horizontal", "Comprimento dos braços laterais.", () -> s.lengthX, v -> s.lengthX = v, 0, 20, 1); numeric("Comprimento vertical", "Comprimento dos braços de cima e de baixo.", () -> s.lengthY, v -> s.lengthY = v, 0, 20, 1); } toggle("Ponto central", "Um ponto opcional no meio da mira.", () -> s.dot, v -> s.dot = v); numeric("Tamanho do ponto", "Largura e altura do ponto central.", () -> s.dotSize, v -> s.dotSize = v, 0, 8, 1); } else action("Textura original do Minecraft", "O desenho mantém os pixels do jogo ou resource pack. Os formatos autorais permitem editar cada traço.", () -> status = "Escolha um formato autoral para editar os traços individualmente."); }
        // Every colour setter clears `invertNative`, so a chosen colour is shown exactly instead
        // of blended with the background.
        case 1 -> { hex("Cor da mira", () -> s.color, v -> { s.color = v; s.invertNative = false; }); numeric("Vermelho", "Canal vermelho da cor RGB.", () -> channel(s.color, 16), v -> { s.color = channel(s.color, 16, v); s.invertNative = false; }, 0, 255, 1); numeric("Verde", "Canal verde da cor RGB.", () -> channel(s.color, 8), v -> { s.color = channel(s.color, 8, v); s.invertNative = false; }, 0, 255, 1); numeric("Azul", "Canal azul da cor RGB.", () -> channel(s.color, 0), v -> { s.color = channel(s.color, 0, v); s.invertNative = false; }, 0, 255, 1); numeric("Opacidade", "1 é opaco. Valores menores deixam o fundo aparecer.", () -> s.opacity, v -> s.opacity = v, 0, 1, .05); if (s.style <= 1) toggle("Inverter cor do fundo", "Mistura original do Minecraft. Desligue para mostrar exatamente a cor escolhida.", () -> s.invertNative, v -> s.invertNative = v); }
        case 2 -> { toggle("Abrir e fechar", "Aberta sem alvo, fechada ao focar. Desligue para uma mira estática.", () -> s.animate, v -> s.animate = v); numeric("Abertura sem alvo", "Espaço extra quando você olha para longe ou para o céu.", () -> s.opening, v -> s.opening = v, 0, 12, 1); numeric("Tempo da animação", "Tempo de resposta em segundos. Zero muda instantaneamente.", () -> s.speed, v -> s.speed = v, 0, .8, .02); toggle("Fechar sobre blocos", "Fecha sobre um bloco dentro do alcance do jogador.", () -> s.closeOnBlock, v -> s.closeOnBlock = v); toggle("Fechar sobre criaturas", "Fecha ao mirar em uma criatura ou jogador ao alcance.", () -> s.closeOnEntity, v -> s.closeOnEntity = v); numeric("Reação ao movimento", "Abertura extra ao andar. Zero desativa.", () -> s.movementOpening, v -> s.movementOpening = v, 0, 8, 1); numeric("Reação ao ataque", "Abertura extra durante a recarga do ataque. Zero desativa.", () -> s.attackOpening, v -> s.attackOpening = v, 0, 8, 1); }
        // For texture styles, the only row jumps back to the Formato sub-tab and resets the
        // scroll.
        case 3 -> { if (s.style <= 1) action("Detalhes preservados pela textura", "Para editar contorno e linhas externas, escolha um formato autoral na aba Formato.", () -> { section = 0; resetScroll(); rebuildWidgets(); }); else { toggle("Contorno", "Uma borda ao redor da mira para destacar do fundo.", () -> s.outline, v -> s.outline = v); hex("Cor do contorno", () -> s.outlineColor, v -> s.outlineColor = v); numeric("Espessura do contorno", "Largura da borda em pixels da interface.", () -> s.outlineWidth, v -> s.outlineWidth = v, 0, 4, 1); numeric("Opacidade do contorno", "Transparência independente do contorno.", () -> s.outlineOpacity, v -> s.outlineOpacity = v, 0, 1, .05); toggle("Linhas externas", "Uma segunda camada de traços, opcional.", () -> s.outer, v -> s.outer = v); numeric("Comprimento externo", "Comprimento da segunda camada.", () -> s.outerLength, v -> s.outerLength = v, 0, 20, 1); numeric("Espaço externo", "Distância dos traços externos até o centro.", () -> s.outerGap, v -> s.outerGap = v, 0, 24, 1); numeric("Espessura externa", "Largura dos traços externos.", () -> s.outerThickness, v -> s.outerThickness = v, 0, 8, 1); numeric("Opacidade externa", "Transparência da segunda camada.", () -> s.outerOpacity, v -> s.outerOpacity = v, 0, 1, .05); } }
    } if (mode == 2) switch (section) { case 0 -> { toggle("Personalizar mira", "Desligue para usar a mira original do jogo, sem personalização.", () -> s.enabled, v -> s.enabled = v); action(UiText.s("Mostrar: %s", UiText.s(new String[] {"Sempre", "Por contexto", "Só com alvo", "Nunca"}[s.visibility])), "Sempre mantém a mira visível mesmo sem alvo. Por contexto usa as regras de itens e alvos.", () -> { s.visibility = (s.visibility + 1) % 4; changed(); rebuildWidgets(); }); toggle("Sobre blocos", "No modo Por contexto, mostra sobre um bloco ao alcance.", () -> s.onBlock, v -> s.onBlock = v); toggle("Sobre criaturas", "No modo Por contexto, mostra sobre criaturas ou jogadores.", () -> s.onEntity, v -> s.onEntity = v); toggle("Sobre interações", "No modo Por contexto, mostra sobre blocos interativos.", () -> s.onInteractable, v -> s.onInteractable = v); toggle("Na câmera de ombro", "A perspectiva de frente mantém a mira oculta.", () -> s.showThird, v -> s.showThird = v); toggle("Ocultar ao abrir menus", "Esconde a mira quando uma interface está aberta.", () -> s.hideWithScreen, v -> s.hideWithScreen = v); toggle("Ocultar com mapa", "Esconde quando você segura o mapa nas duas mãos.", () -> s.hideWithMap, v -> s.hideWithMap = v); toggle("Considerar segunda mão", "Também verifica as regras do item da outra mão.", () -> s.offhand, v -> s.offhand = v); toggle("Alinhar ao pixel", "Corrige desalinhamentos em algumas escalas da interface.", () -> s.centered, v -> s.centered = v); toggle("Substituir eixos do F3", "Mostra a mira no lugar dos eixos do modo de depuração.", () -> s.hideDebugAxes, v -> s.hideDebugAxes = v); }
        // Reads the rule of the currently shown `group`. Cycling the group only changes which rule
        // is edited, so it rebuilds without calling `changed()`. Restoring the default replaces
        // the draft object, unlinks the personal slot and marks gallery index 0 as selected.
        case 1 -> { CrosshairConfig.Rule rule = s.rules.get(group); action(UiText.s("Grupo: %s", UiText.s(CrosshairConfig.GROUPS[group])), "Cada grupo pode usar uma regra e um formato diferentes.", () -> { group = (group + 1) % CrosshairConfig.GROUPS.length; resetScroll(); rebuildWidgets(); }); action(UiText.s("Quando: %s", UiText.s(CrosshairConfig.POLICIES[rule.policy])), "Usado no modo Por contexto. Carregado considera arco preparado ou besta carregada.", () -> { rule.policy = (rule.policy + 1) % CrosshairConfig.POLICIES.length; changed(); rebuildWidgets(); }); format("Formato do item", () -> rule.style, v -> rule.style = v); action("Itens adicionais", "IDs ou tags separados por vírgula. Exemplo: mod:arco, #minecraft:axes.", () -> editText("Itens adicionais", rule.ids, v -> rule.ids = v)); toggle("Priorizar item sobre criatura", "O formato do item pode substituir o formato do alvo.", () -> s.itemsOverrideEntity, v -> s.itemsOverrideEntity = v); } case 2 -> { format("Sobre bloco", () -> s.blockStyle, v -> s.blockStyle = v); format("Sobre criatura", () -> s.entityStyle, v -> s.entityStyle = v); format("Sobre interação", () -> s.interactStyle, v -> s.interactStyle = v); toggle("Realçar interações", "Realça blocos interativos conhecidos.", () -> s.highlightInteractable, v -> s.highlightInteractable = v); hex("Cor de interação", () -> s.interactColor, v -> s.interactColor = v); toggle("Indicar ferramenta adequada", "Nos blocos que exigem ferramenta, destaca se ela pode coletar o bloco.", () -> s.highlightTool, v -> s.highlightTool = v); hex("Ferramenta adequada", () -> s.correctColor, v -> s.correctColor = v); hex("Ferramenta inadequada", () -> s.incorrectColor, v -> s.incorrectColor = v); action("Blocos interativos adicionais", "IDs ou tags separados por vírgula para reconhecer blocos de outros mods.", () -> editText("Blocos interativos", s.interactableBlocks, v -> s.interactableBlocks = v)); } } if (mode == 3) { action("Renomear mira", "Escolha um nome para encontrar sua mira na galeria.", this::rename); action("Duplicar mira", "Cria uma cópia independente com outro nome.", this::keep); action("Copiar código da mira", "Copia aparência, animação e regras em um código Lumevale.", () -> { minecraft.keyboardHandler.setClipboard(CrosshairShare.export(s)); status = "Código Lumevale copiado."; }); action("Guardar na galeria", "Cria um preset pessoal editável. Salve as configurações para mantê-lo.", this::keep); action("Restaurar mira padrão", "Restaura somente a mira no rascunho. Cancelar descarta essa mudança.", () -> { draft.crosshair = new CrosshairConfig(); personal = -1; chosen = 0; status = "Mira padrão restaurada no rascunho."; rebuildWidgets(); }); action("Importar mira", "Cole um código para adaptar uma configuração existente.", this::importCode); } }
    /**
     * Reads one byte of a hex colour: for "FF8040", shift 8 gives 0x80 = 128. The setter clears
     * that byte and writes the rounded value, so "FF8040" with shift 0 and value 255.4 becomes
     * "FF80FF". The rows that call it limit the value to 0–255.
     */
    private static int channel(String hex, int shift) { return Integer.parseInt(hex, 16) >> shift & 255; } private static String channel(String hex, int shift, double value) { int color = Integer.parseInt(hex, 16), channel = (int) Math.round(value); return String.format(Locale.ROOT, "%06X", color & ~(255 << shift) | channel << shift); }
    /**
     * The callbacks passed to these text screens return an error message to reject the input, or
     * null to accept it.
     */
    private void editText(String title, String value, Consumer<String> set) { minecraft.gui.setScreen(new TextSettingScreen(this, title, "Edite o valor. A mudança permanece no rascunho até salvar.", value, text -> { set.accept(text); changed(); return null; })); }
    /**
     * `changed()` runs before the status is replaced by the converter's note, so the note is what
     * the user sees. The import is not linked to any preset or personal slot, and the screen
     * switches to Editar › Formato.
     */
    private void importCode() { minecraft.gui.setScreen(new TextSettingScreen(this, "Importar mira", "Compatíveis: Lumevale, CS e Valorant. A conversão adapta os parâmetros ao Minecraft.", "", code -> { CrosshairShare.Result imported = CrosshairShare.read(code); draft.crosshair = imported.config(); personal = -1; chosen = -1; draft.crosshairName = UiText.s("Mira importada"); changed(); status = imported.note(); mode = 1; section = 0; resetScroll(); return null; })); }
    /**
     * If "Minha mira" is taken, this tries "Minha mira 2", then "Minha mira 3", and so on.
     */
    private String uniqueName(String base) { String name = base; int number = 2; while (draft.savedCrosshairNames.contains(name)) name = base + " " + number++; return name; }
    /**
     * Blank is checked on the cleaned name and length on the stripped raw input. Duplicates are
     * matched case-insensitively and skip the index `except`, so a crosshair can keep its own
     * name; -1 skips none.
     */
    private String nameError(String value, int except) { String clean = CameraConfig.cleanName(value, ""); if (clean.isBlank()) return "Digite um nome para a mira."; if (value.strip().length() > 40) return "Use no máximo 40 caracteres."; for (int index = 0; index < draft.savedCrosshairNames.size(); index++) if (index != except && draft.savedCrosshairNames.get(index).equalsIgnoreCase(clean)) return "Esse nome já existe. Escolha outro."; return null; }
    /**
     * Capped at 20 personal crosshairs. On success the copy is added and the screen returns to the
     * gallery, where the new tile is selected.
     */
    private void keep() { if (draft.savedCrosshairs.size() >= 20) { status = "Você já tem 20 miras pessoais. Exclua uma para guardar outra."; return; } minecraft.gui.setScreen(new TextSettingScreen(this, "Salvar nova mira", "Escolha um nome. A cópia será independente da original.", uniqueName(draft.crosshairName), value -> { String error = nameError(value, -1); if (error != null) return error; addPersonal(value, crosshair().copy()); mode = 0; return null; })); }
    /**
     * Passing `personal` as the exception allows renaming to the same name. When nothing personal
     * is linked, only the draft's display name changes.
     */
    private void rename() { minecraft.gui.setScreen(new TextSettingScreen(this, "Renomear mira", "O nome aparece na sua galeria. Até 40 caracteres.", draft.crosshairName, value -> { String error = nameError(value, personal); if (error != null) return error; draft.crosshairName = CameraConfig.cleanName(value, ""); if (personal >= 0) draft.savedCrosshairNames.set(personal, draft.crosshairName); return null; })); }
    /**
     * `savedCrosshairs` and `savedCrosshairNames` are parallel lists and must stay the same
     * length. The query is cleared so the new tile is not filtered out of the gallery.
     */
    private void addPersonal(String name, CrosshairConfig config) { draft.crosshair = config; draft.crosshairName = CameraConfig.cleanName(name, ""); draft.savedCrosshairs.add(CrosshairShare.export(config)); draft.savedCrosshairNames.add(draft.crosshairName); personal = draft.savedCrosshairs.size() - 1; chosen = 9 + personal; query = ""; status = "Mira criada. Personalize e salve para usar no jogo."; }
    /**
     * Kind 0 gives 4-pixel arms, no gap and a centre dot. Any other kind gives 2-pixel arms, a
     * 2-pixel gap and no dot. Both use style 2 with exact colour.
     */
    private void create() { if (draft.savedCrosshairs.size() >= 20) { status = "Você já tem 20 miras pessoais. Exclua uma para guardar outra."; return; } minecraft.gui.setScreen(new NewCrosshairScreen(this, uniqueName(UiText.s("Minha mira")), (name, kind) -> { String error = nameError(name, -1); if (error != null) return error; CrosshairConfig config = new CrosshairConfig(); config.style = 2; config.invertNative = false; config.lengthX = config.lengthY = kind == 0 ? 4 : 2; config.closedGap = kind == 0 ? 0 : 2; config.dot = kind == 0; config.dotSize = 1; addPersonal(name, config); mode = 1; section = 0; resetScroll(); previewState = 0; animatePreview = false; return null; })); }

    /**
     * Returns the gap last computed by the preview render.
     */
    public double previewOpening() { return previewGap; }
    public int personalCount() { return draft.savedCrosshairs.size(); }
    /**
     * With width 600, the panel is clamp(600/3, 130, 280) = 200, the left area is 600−36−200 =
     * 364, panelX is 388, and each of the four tabs is max(180, 444)/4 = 111 wide. Both snapshot
     * configs take the current style, so their row sets match the live form by name. A pending
     * search result scrolls to the summed heights of the rows above it.
     */
    @Override protected void init() { labels.clear(); syncers.clear(); panelWidth = Math.min(280, Math.max(130, width / 3)); leftWidth = width - 36 - panelWidth; panelX = left + leftWidth + 12; bottom = height - 55; int tabWidth = Math.max(180, width - 156) / 4; String[] names = {"Galeria", "Editar", "Regras", "Perfis"}; for (int index = 0; index < 4; index++) { int target = index; button(names[index], 12 + index * tabWidth, 43, tabWidth - 4, 24, () -> { mode = target; section = 0; resetScroll(); rebuildWidgets(); }, () -> mode == target); } button("Importar mira", width - 132, 43, 120, 24, this::importCode, () -> false); if (mode == 0) { EditBox search = addRenderableWidget(new EditBox(font, left, 78, Math.max(72, leftWidth - 112), 22, UiText.c("Buscar mira"))); search.setHint(UiText.c("Buscar mira")); search.setValue(query); search.setResponder(value -> { query = value; resetScroll(); refreshGallery(); }); button("Nova mira", left + leftWidth - 106, 78, 106, 22, this::create, () -> false); buildGallery(); } else { String[] tabs = mode == 1 ? new String[] {"Formato", "Cores", "Animação", "Detalhes"} : mode == 2 ? new String[] {"Visibilidade", "Itens", "Alvos"} : new String[] {"Compartilhar e restaurar"}; int tabButton = leftWidth / tabs.length; for (int index = 0; index < tabs.length; index++) { int target = index; button(tabs[index], left + index * tabButton, 78, tabButton - 3, 23, () -> { section = target; resetScroll(); rebuildWidgets(); }, () -> section == target); } CrosshairConfig previous = initial.copy(); previous.style = crosshair().style; CrosshairConfig defaults = new CrosshairConfig(); defaults.style = crosshair().style; beforeRows = rowsFor(previous); defaultRows = rowsFor(defaults); form(); beginScroll(left, top, left + leftWidth, bottom); int y = top; for (Row row : rows) { control(row, left, y, leftWidth - 12); y += controlHeight(row); } endScroll(y + 8); if (resultIndex >= 0) { int resultY = top; for (int current = 0; current < Math.min(resultIndex, rows.size()); current++) resultY += controlHeight(rows.get(current)); scrollTo(resultY - top); resultIndex = -1; } } previewControls(); int navWidth = Math.min(140, (width - 48) / 3); button("Voltar à câmera", 12, height - 29, navWidth, 22, () -> minecraft.gui.setScreen(parent), () -> false); button("Cancelar", width / 2 - navWidth / 2, height - 29, navWidth, 22, parent::onClose, () -> false); button("Salvar e voltar", width - 12 - navWidth, height - 29, navWidth, 22, save, () -> true); }
    /**
     * Removes only the tiles and the delete button, leaving the search box in place, instead of
     * rebuilding every widget. It iterates a copy because removing widgets changes `children()`.
     */
    private void refreshGallery() { for (GuiEventListener widget : List.copyOf(children())) if (widget instanceof GalleryTile || widget instanceof DeleteButton) removeWidget(widget); buildGallery(); }
    /**
     * Presets match on their name plus vocabulary terms, and personal crosshairs on their name
     * only. For leftWidth 364, the column count is clamp(352/125, 1, 3) = 2 and each tile is
     * (352−7)/2 = 172 wide, placed 83 pixels apart vertically. When a personal crosshair is
     * selected, 28 pixels are reserved for the delete button, whose bounds check covers a stale
     * `chosen`.
     */
    private void buildGallery() { ArrayList<Entry> all = new ArrayList<>(); for (int index = 0; index < CrosshairConfig.PRESETS.length; index++) { String name = UiText.s(CrosshairConfig.PRESETS[index]); if (SettingsSearch.rank(query, name, "", SearchVocabulary.terms(CrosshairConfig.PRESETS[index])) >= 0) all.add(new Entry(name, CrosshairConfig.preset(index), index)); } for (int index = 0; index < draft.savedCrosshairs.size(); index++) { String name = draft.savedCrosshairNames.get(index); if (SettingsSearch.rank(query, name, "", "") >= 0) all.add(new Entry(name, CrosshairShare.read(draft.savedCrosshairs.get(index)).config(), 9 + index)); } entries = all; int columns = Math.max(1, Math.min(3, (leftWidth - 12) / 125)); int tileWidth = (leftWidth - 12 - (columns - 1) * 7) / columns; beginScroll(left, top, left + leftWidth, bottom - (chosen >= 9 ? 28 : 0)); for (int index = 0; index < all.size(); index++) { Entry entry = all.get(index); addRenderableWidget(new GalleryTile(left + index % columns * (tileWidth + 7), top + index / columns * 83, tileWidth, 76, entry)); } endScroll(top + (all.size() + columns - 1) / columns * 83); if (chosen >= 9) addRenderableWidget(new DeleteButton(left, bottom - 24, leftWidth, () -> { int personalIndex = chosen - 9; if (personalIndex < draft.savedCrosshairs.size()) { draft.savedCrosshairs.remove(personalIndex); draft.savedCrosshairNames.remove(personalIndex); } chosen = -1; personal = -1; rebuildWidgets(); })); }
    /**
     * Calls its action directly, not through `button()`, so it checks the error map itself.
     */
    private final class DeleteButton extends UiButton { DeleteButton(int x, int y, int w, Runnable action) { super(x, y, w, 22, UiText.c("Excluir selecionada"), () -> { if (errors.isEmpty()) action.run(); }, () -> false); } }
    /**
     * At least 68 pixels, or 48 plus 10 per wrapped help line: three lines give 78.
     */
    private int controlHeight(Row row) { return Math.max(68, 48 + font.split(UiText.c(row.help), leftWidth - 20).size() * 10); }
    /**
     * A click copies the entry's config, so later edits never change the gallery entry itself. The
     * preview fills the tile above a 22-pixel name strip and shows the open gap only when
     * animation is on. Long names are cut and end with an ellipsis.
     */
    private final class GalleryTile extends UiButton { private final Entry entry; GalleryTile(int x, int y, int w, int h, Entry entry) { super(x, y, w, h, Component.literal(entry.name), () -> { draft.crosshair = entry.config.copy(); draft.crosshairName = entry.name; chosen = entry.index; personal = entry.index >= 9 ? entry.index - 9 : -1; status = "Mira selecionada. Abra Editar para personalizar."; rebuildWidgets(); }, () -> chosen == entry.index); this.entry = entry; setTooltip(Tooltip.create(UiText.c("Selecionar %s", entry.name))); } @Override protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) { int x = getX(), y = getY(), w = getWidth(), h = getHeight(); boolean selected = this.selected.getAsBoolean(); graphics.fill(x, y, x + w, y + h, isFocused() ? -1 : selected ? -3742296 : isHovered() ? -6969170 : -13351092); CrosshairPreview.background(graphics, x + 1, y + 1, w - 2, h - 23, 1); graphics.enableScissor(x + 1, y + 1, x + w - 1, y + h - 23); CrosshairPreview.draw(graphics, x + w / 2, y + (h - 23) / 2, entry.config, entry.config.animate ? entry.config.opening : 0, 2, entry.config.style, entry.config.color); graphics.disableScissor(); graphics.fill(x + 1, y + h - 22, x + w - 1, y + h - 1, selected ? -13416130 : -14536647); String name = (selected ? "✓ " : "") + entry.name; if (font.width(name) > w - 10) name = font.plainSubstrByWidth(name, w - 20) + "…"; graphics.centeredText(font, name, x + w / 2, y + h - 15, -986133); } }
    /**
     * Rows with a value reserve 56 pixels for the undo and default buttons. The slider maps its
     * 0–1 position to the range and snaps it to the step: with range 0–3, step .05 and position
     * .5, it gives round(1.5/.05)·.05 = 1.5. `silent` stops the box responder from re-applying
     * text that the slider or syncer wrote. Typed numbers accept a comma as the decimal mark.
     * Non-finite or out-of-range input is recorded as an error instead of being applied. The
     * per-frame syncers refresh a widget only when its field has no error and is not focused, so
     * typing is never overwritten. Hex input drops '#' and must then be exactly six hex digits.
     */
    private void control(Row row, int x, int y, int width) { int field = width - (row.get == null && row.flag == null && row.text == null ? 0 : 56); String title = UiText.s(row.name), help = UiText.s(row.help); if (row.get != null || row.flag != null || row.text != null) { addRenderableWidget(new UiButton(x + width - 50, y + 14, 23, 22, UiText.c("↶"), () -> restoreRow(row, beforeRows.get(row.name)), () -> false)).describe(UiText.s("Desfazer: %s", title)); addRenderableWidget(new UiButton(x + width - 25, y + 14, 25, 22, UiText.c("↺"), () -> restoreRow(row, defaultRows.get(row.name)), () -> false)).describe(UiText.s("Padrão: %s", title)); } labels.add(new Label(help, x, y + 42, field + 50)); if (row.get != null) { labels.add(new Label(title, x, y, field)); EditBox box = new EditBox(font, x + field - 54, y + 14, 54, 22, Component.literal(title)); box.setMaxLength(8); box.setValue(value(row.get.getAsDouble(), row.step)); boolean[] silent = {false}; var slider = new AbstractSliderButton(x, y + 14, field - 62, 22, Component.empty(), (row.get.getAsDouble() - row.min) / (row.max - row.min)) { @Override protected void updateMessage() {} @Override protected void applyValue() { double next = CameraMath.clamp(Math.round((row.min + value * (row.max - row.min)) / row.step) * row.step, row.min, row.max); errors.remove(title); row.set.accept(next); silent[0] = true; box.setValue(CrosshairStudioScreen.value(next, row.step)); box.setTextColor(0xFFECEFE9); silent[0] = false; changed(); } void synchronize(double current) { value = (current - row.min) / (row.max - row.min); } }; box.setResponder(text -> { if (silent[0]) return; try { double next = Double.parseDouble(text.replace(',', '.')); if (!Double.isFinite(next) || next < row.min || next > row.max) throw new NumberFormatException(); errors.remove(title); row.set.accept(next); slider.synchronize(next); box.setTextColor(0xFFECEFE9); changed(); } catch (NumberFormatException exception) { box.setTextColor(0xFFFFAAA0); status = UiText.s("%s: digite um número entre %s e %s.", title, row.min, row.max); errors.put(title, status); box.setTooltip(Tooltip.create(UiText.c(status))); } }); syncers.add(() -> { double current = row.get.getAsDouble(); slider.synchronize(current); String shown = value(current, row.step); if (!errors.containsKey(title) && !box.isFocused() && !box.getValue().equals(shown)) { silent[0] = true; box.setValue(shown); silent[0] = false; } }); slider.setTooltip(Tooltip.create(Component.literal(help))); box.setTooltip(Tooltip.create(Component.literal(help))); slider.setMessage(Component.literal(title)); addRenderableWidget(slider); addRenderableWidget(box); } else if (row.text != null) { labels.add(new Label(title, x, y, field)); EditBox box = new EditBox(font, x, y + 14, field, 22, Component.literal(title)); box.setMaxLength(7); box.setValue(row.text.get()); box.setResponder(text -> { String clean = text.replace("#", ""); if (clean.matches("[0-9a-fA-F]{6}")) { errors.remove(title); row.setText.accept(clean.toUpperCase(Locale.ROOT)); box.setTextColor(0xFFECEFE9); changed(); } else { box.setTextColor(0xFFFFAAA0); status = title + ": " + UiText.s("Digite seis caracteres de 0 a 9 ou A a F. Exemplo: FFFFFF."); errors.put(title, status); } }); box.setTooltip(Tooltip.create(Component.literal(help))); addRenderableWidget(box); syncers.add(() -> { if (!errors.containsKey(title) && !box.isFocused() && !box.getValue().equals(row.text.get())) box.setValue(row.text.get()); }); } else button(row.flag == null ? title : title + ": " + UiText.s(row.flag.getAsBoolean() ? "Ligado" : "Desligado"), x, y, field, 25, () -> { if (row.flag != null) { row.setFlag.accept(!row.flag.getAsBoolean()); changed(); rebuildWidgets(); } else row.action.run(); }, () -> row.flag != null && row.flag.getAsBoolean()).setTooltip(Tooltip.create(Component.literal(help))); }
    /**
     * Whole-number steps show no decimals and finer steps show two. The root locale keeps '.' as
     * the decimal mark.
     */
    private static String value(double value, double step) { return step >= 1 ? String.format(Locale.ROOT, "%.0f", value) : String.format(Locale.ROOT, "%.2f", value); }
    /**
     * While any error exists, every button except "Cancelar" shows the oldest error instead of
     * acting. The check compares the untranslated label.
     */
    private UiButton button(String label, int x, int y, int width, int height, Runnable action, BooleanSupplier selected) { return addRenderableWidget(new UiButton(x, y, width, height, UiText.c(label), () -> { if (!errors.isEmpty() && !label.equals("Cancelar")) status = errors.values().iterator().next(); else action.run(); }, selected)); }
    /**
     * Magnification cycles 1→2→4→8→1, the background cycles through four options, and the
     * simulated state through six.
     */
    private void previewControls() { int small = (panelWidth - 16) / 2; button(animatePreview ? "Pausar teste" : "Testar animação", panelX + 6, bottom - 77, panelWidth - 12, 22, () -> { animatePreview = !animatePreview; rebuildWidgets(); }, () -> animatePreview); button(UiText.s("Fundo: %s", UiText.s(new String[] {"Claro", "Escuro", "Verde", "Pedra"}[background])), panelX + 6, bottom - 51, small, 22, () -> { background = (background + 1) % 4; rebuildWidgets(); }, () -> false); button(UiText.s("Ampliar: %sx", (int) magnification), panelX + 10 + small, bottom - 51, small, 22, () -> { magnification = magnification == 1 ? 2 : magnification == 2 ? 4 : magnification == 4 ? 8 : 1; rebuildWidgets(); }, () -> false); String[] states = {"Livre", "Com alvo", "Movendo", "Atacando", "Criatura", "Interação"}; button(UiText.s("Simular: %s", UiText.s(states[previewState])), panelX + 6, bottom - 25, panelWidth - 12, 22, () -> { previewState = (previewState + 1) % states.length; rebuildWidgets(); }, () -> false); }
    /**
     * Syncers run first so the widgets reflect model changes before drawing. Frame time is capped
     * at 0.1 s and is 0 on the first frame. In test mode, the target alternates every two seconds
     * using the clock. A rule style of 0 or more replaces the base style while on a target. The
     * preview scale fits the estimated radius: for h 200, panel 200 and radius 20, min(192,
     * 180)/40 = 4.5, which is then limited to the 4x magnification. When more than 126 pixels are
     * available, a 45-pixel strip shows open and closed 1x previews. Labels are shifted by the
     * scroll offset, and the widgets are drawn last, on top.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) { syncers.forEach(Runnable::run); graphics.fill(0,0,width,height,0xFF111C22); graphics.fill(0,0,width,2,0xFFB8D59A); graphics.text(font, UiText.s("Camera Unbound / Miras"), 12, 13, 0xFFF1EFDD); text(graphics, "Escolha, personalize e acompanhe o resultado na hora.", 12, 29, width - 24, 0xFFACBEC2); graphics.fill(panelX, 78, panelX + panelWidth, bottom, 0xFF1C2930); text(graphics, draft.crosshairName, panelX + 8, 86, panelWidth - 16, 0xFFDBEBCF); int x = panelX + 6, y = 104, w = panelWidth - 12, available = Math.max(20, bottom - 85 - y); boolean compareTwo = available > 126; int h = compareTwo ? available - 45 : available; CrosshairPreview.background(graphics, x, y, w, h, background); long now = System.nanoTime(); double elapsed = lastFrame == 0 ? 0 : Math.min(0.1, (now - lastFrame) * 1e-9); lastFrame = now; boolean target = animatePreview ? now / 1_000_000_000L % 4 >= 2 : previewState == 1 || previewState == 4 || previewState == 5; double targetGap = crosshair().targetOpening(target && (previewState == 4 ? crosshair().closeOnEntity : crosshair().closeOnBlock), previewState == 2 ? .2 : 0, previewState == 3 ? 0 : 1); previewGap = animatePreview ? CameraMath.follow(previewGap, targetGap, crosshair().speed, elapsed) : targetGap; int style = crosshair().style; String color = crosshair().color; if (target) { int rule = previewState == 4 ? crosshair().entityStyle : previewState == 5 ? crosshair().interactStyle : crosshair().blockStyle; if (rule >= 0) style = rule; if (previewState == 5 && crosshair().highlightInteractable) color = crosshair().interactColor; } graphics.enableScissor(x, y, x + w, y + h); double openingExtra = crosshair().animate ? crosshair().opening + crosshair().movementOpening + crosshair().attackOpening : 0; double contentRadius=(Math.max(Math.max(crosshair().closedGap+Math.max(crosshair().lengthX,crosshair().lengthY)+crosshair().thickness,crosshair().radius),Math.max(8,crosshair().outer?crosshair().outerGap+crosshair().outerLength+crosshair().outerThickness:0))+openingExtra+crosshair().outlineWidth+2)*crosshair().scale; double fitted=Math.min(magnification,Math.min(h-8,panelWidth-20)/Math.max(2,contentRadius*2)); CrosshairPreview.draw(graphics, x + w / 2, y + h / 2, crosshair(), previewGap, fitted, style, color); graphics.disableScissor(); if(compareTwo){graphics.text(font,UiText.s("Tamanho no jogo (1x)"),x+2,y+h+5,0xFFACBEC2);graphics.enableScissor(x,y+h+15,x+w,y+h+44);CrosshairPreview.draw(graphics,panelX+panelWidth/3,y+h+30,crosshair(),crosshair().animate?crosshair().opening:0,1,crosshair().style,crosshair().color);CrosshairPreview.draw(graphics,panelX+panelWidth*2/3,y+h+30,crosshair(),0,1,crosshair().style,crosshair().color);graphics.disableScissor();} clipContent(graphics); for (Label label : labels) { int labelY = contentY(label.y); for (FormattedCharSequence line : font.split(UiText.c(label.value), label.width)) { graphics.text(font, line, label.x, labelY, 0xFFBCCBD0); labelY += 10; } } graphics.disableScissor(); if (mode == 0 && entries.isEmpty()) text(graphics, "Nenhuma mira encontrada.", left, top + 12, leftWidth, 0xFFDCE2D6); text(graphics, status, 12, height - 43, width - 24, 0xFFAFC3B7); super.extractRenderState(graphics, mouseX, mouseY, partial); }
    /**
     * Subtracts 10 pixels from the width before truncating, to leave room for the ellipsis.
     */
    private void text(GuiGraphicsExtractor graphics, String value, int x, int y, int width, int color) { String message = UiText.s(value); if (font.width(message) > width) message = font.plainSubstrByWidth(message, width - 10) + "…"; graphics.text(font, message, x, y, color); }
    /**
     * Keeps the screen open while any field holds invalid input and shows the oldest error
     * instead.
     */
    @Override public void onClose() { if (!errors.isEmpty()) { status = errors.values().iterator().next(); return; } minecraft.gui.setScreen(parent); }
}
