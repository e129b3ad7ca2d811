/*
 * Shows the F5 camera views stored in a draft config as a reorderable list, and switches to an
 * editor for the selected view while editing is true. Every change mutates the draft in place and
 * then rebuilds all widgets, so the selected, editing, drag and hover fields carry the state
 * between rebuilds. In the editor, slider and text-box pairs write into the view's custom preset.
 * Invalid text is kept in errors, which blocks every guarded button and onClose until it is fixed
 * or reset. Copies taken at construction let each field's Voltar button restore the value it had
 * when the screen opened.
 */
package dev.bratera.lumevalecamera;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/** Lista reordenável das câmeras do F5 e editor da câmera selecionada. */
public final class CameraViewsScreen extends ScrollingSettingsScreen {
    private final Screen parent;
    private final CameraConfig draft;
    private final Runnable save;
    /**
     * Keyed by object identity and filled once in the constructor, so views created later have no
     * entry and their sliders fall back to the defaults as the previous value.
     */
    private final Map<CameraView, CameraConfig.Preset> before = new IdentityHashMap<>();
    /**
     * Keyed by slider label, so each field holds at most one message; insertion order makes the
     * first value the oldest unresolved error, which is the one shown.
     */
    private final Map<String, String> errors = new LinkedHashMap<>();
    /**
     * A value of -1 in selected, drag or hover means no row; status is shown only when there are
     * no errors and the list, not the editor, is open.
     */
    private int capacity, selected = -1, drag = -1, hover = -1; private boolean editing; private String status = "Arraste pela alça para mudar a ordem. F5 segue esta lista.";

    public CameraViewsScreen(Screen parent, CameraConfig draft, Runnable save) {
        super(UiText.c("Suas câmeras"));
        this.parent = parent;
        this.draft = draft;
        this.save = save;
        // The JSON round trip gives an independent deep copy, so later slider edits to view.camera
        // do not change the snapshot; views without a custom preset are skipped.
        for (CameraView view : draft.views)
            if (view.camera != null) before.put(view, CameraConfig.JSON.fromJson(CameraConfig.JSON.toJson(view.camera), CameraConfig.Preset.class));
    }

    public int viewCount() { return draft.views.size(); }
    public String viewName(int i) { return draft.views.get(i).name; }

    /**
     * Every button gets a fixed height of 22, and its action is wrapped: while any error exists a
     * click only shows the first error, except for the button labelled Cancelar.
     */
    private UiButton button(String text, int x, int y, int w, Runnable action) {
        return addRenderableWidget(new UiButton(x, y, w, 22, UiText.c(text), () -> {
            if (!errors.isEmpty() && !text.equals("Cancelar")) {
                status = errors.values().iterator().next();
                return;
            }
            action.run();
        }, () -> false));
    }


    @Override protected void init() {
        // Rebuilt fields show the stored values, so errors from text typed before are dropped.
        errors.clear();
        // In edit mode the whole layout comes from edit(), so none of the list widgets are built.
        if (editing) { edit(); return; }
        capacity = draft.views.size();
        button("Criar câmera", 12, 47, 135, this::create).active = draft.views.size() < 20;
        button("Restaurar quatro vistas", 153, 47, 165, () -> {
            // Indices into the old list are no longer valid after the replacement, so the
            // selection is cleared.
            draft.views = CameraView.defaults(); selected = -1; resetScroll(); rebuildWidgets();
        });
        beginScroll(12, 77, width - 12, height - 74);
        for (int i = 0; i < draft.views.size(); i++) {
            // Rows are 34 px apart from y 81, so index 2 sits at 81 + 2*34 = 149; index is a
            // per-iteration copy so each lambda captures its own row.
            int index = i, row = 81 + i * 34; CameraView view = draft.views.get(i);
            // Left clicks over this 26 px column are caught by mouseClicked to start a drag before
            // the widgets see them.
            button("≡", 12, row, 26, () -> selected = index).describe(UiText.s("Reordenar %s", view.name)).setTooltip(Tooltip.create(UiText.c("Arraste para reordenar. Ou use Subir e Descer.")));
            button((i + 1) + ". " + UiText.s(view.name), 44, row, width - 162, () -> {
                selected = index;
                editing = true;
                resetScroll();
                rebuildWidgets();
            });
            button("↑", width - 111, row, 26, () -> move(index, index - 1))
                    .describe(UiText.s("Subir %s", view.name)).active = i > 0;
            button("↓", width - 81, row, 26, () -> move(index, index + 1))
                    .describe(UiText.s("Descer %s", view.name)).active = i < draft.views.size() - 1;
            button("×", width - 51, row, 26, () -> {
                // Disabled while only one view remains, so this button never empties the list.
                draft.views.remove(index); selected = -1; rebuildWidgets();
            }).describe(UiText.s("Remover %s", view.name)).active = draft.views.size() > 1;
        }
        // The content bottom matches the row spacing; with three views the content ends at 81 +
        // 3*34 = 183.
        endScroll(81 + draft.views.size() * 34);
        footer();
    }

    /**
     * Indexed by view.kind; only index 3, the custom type, gets the preset editor.
     */
    private static final String[] TYPES = {"Primeira pessoa", "Atrás do personagem", "De frente", "Personalizada"};

    private void footer() {
        // Three buttons share the width, capped at 150; for a width of 400 each is min(150, 360/3)
        // = 120.
        int w = Math.min(150, (width - 40) / 3);
        button(editing ? "Voltar à lista" : "Voltar", 12, height - 30, w, () -> {
            if (editing) {
                editing = false;
                resetScroll();
                rebuildWidgets();
            } else onClose();
        });
        // Goes straight to the parent's onClose, skipping both the error check in this class's
        // onClose and the draft save.
        button("Cancelar", width / 2 - w / 2, height - 30, w, parent::onClose);
        button("Salvar e voltar", width - w - 12, height - 30, w, save);
    }

    private void create() {
        // The callback returns an error text to keep the prompt open, or null to accept; the
        // suggested name is numbered size + 1, so with two views it is Minha câmera 3.
        minecraft.gui.setScreen(new TextSettingScreen(this, "Criar câmera", "Escolha um nome. Depois ajuste o tipo, a posição e o ângulo.", UiText.s("Minha câmera %s", draft.views.size() + 1), value -> {
            String name = CameraConfig.cleanName(value, "");
            if (name.isBlank()) return "Digite um nome.";
            draft.views.add(new CameraView(name, 3, new CameraConfig.Preset(name, 4, 0.65, 0, 0, 0, false)));
            selected = draft.views.size() - 1;
            // Setting editing before returning makes the next init build the editor for the new
            // view, which is now the last index.
            editing = true;
            resetScroll();
            return null;
        }));
    }

    private void edit() {
        // Fields are 36 px apart from y 58; row is a one-element array so this lambda and slider()
        // share and advance the same counter.
        CameraView view = draft.views.get(selected); int x = 16, w = width - 44, y = 58; beginScroll(12, 54, width - 12, height - 74); int[] row = {0};
        BiConsumer<String, Runnable> add = (label, action) -> button(label, x, y + row[0]++ * 36, w, action);
        add.accept(UiText.s("Nome: %s", view.name), () -> minecraft.gui.setScreen(new TextSettingScreen(this, "Nome da câmera", "Use um nome curto para reconhecer esta vista.", view.name, value -> {
            String name = CameraConfig.cleanName(value, "");
            if (name.isBlank()) return "Digite um nome.";
            view.name = name;
            return null;
        })));
        add.accept(UiText.s("Tipo: %s", UiText.s(TYPES[view.kind])), () -> {
            // Cycles 0, 1, 2, 3 and back to 0; entering type 3 creates a free-shoulder preset if
            // the view has none.
            view.kind = (view.kind + 1) % TYPES.length;
            if (view.kind == 3 && view.camera == null) view.camera = new CameraConfig.Preset(view.name, 4, 0.65, 0, 0, 0, false);
            resetScroll();
            rebuildWidgets();
        });
        if (view.kind == 3) {
            // Copies the current preset through JSON so later edits to this view leave the current
            // preset untouched.
            if (view.camera == null) add.accept("Usar preset atual (F6)", () -> {
                view.camera = CameraConfig.JSON.fromJson(CameraConfig.JSON.toJson(draft.current()), CameraConfig.Preset.class);
                rebuildWidgets();
            });
            else {
                CameraConfig.Preset custom = view.camera;
                String[] aimModes = {"Usar configuração geral", "Mira central", "Mira livre"};
                add.accept(UiText.s("Mira desta câmera: %s", UiText.s(aimModes[custom.aimMode])), () -> {
                    custom.aimMode = (custom.aimMode + 1) % aimModes.length;
                    rebuildWidgets();
                });
                add.accept(UiText.s("Base: %s", UiText.s(custom.sideView ? "Lateral 2D" : custom.fixedPitch ? "Dungeon" : "Ombro livre")), () -> {
                    // The current base is read from the flags with sideView taking precedence,
                    // then advanced: a Dungeon preset (mode 1) becomes mode 2, with fixedPitch and
                    // sideView true, pitch 6, distance 10 and side 0.
                    int mode = ((custom.sideView ? 2 : custom.fixedPitch ? 1 : 0) + 1) % 3;
                    custom.fixedPitch = mode > 0;
                    custom.sideView = mode == 2;
                    custom.pitch = mode == 1 ? 58 : mode == 2 ? 6 : 0;
                    custom.distance = mode == 1 ? 16 : mode == 2 ? 10 : 4;
                    custom.side = mode == 0 ? .65 : 0;
                    rebuildWidgets();
                });
                // Each slider takes one 36 px row, like the buttons added through add.
                slider(row, y, x, w, "Distância", () -> custom.distance, v -> custom.distance = v, DistanceAdjustment.MIN, DistanceAdjustment.MAX);
                slider(row, y, x, w, "Lado: negativo = esquerdo", () -> custom.side, v -> custom.side = v, -2, 2);
                slider(row, y, x, w, "Altura extra", () -> custom.height, v -> custom.height = v, -.5, 2);
                slider(row, y, x, w, "Ângulo vertical", () -> custom.pitch, v -> custom.pitch = v, -70, 75);
                slider(row, y, x, w, "Campo de visão extra", () -> custom.fovOffset, v -> custom.fovOffset = v, -25, 25);
                // The restore callback given to the preview puts back a copy of this preset and
                // the shoulder flag taken just before opening it.
                if (minecraft.level != null) add.accept("Testar esta câmera no mundo", () -> {
                    CameraConfig.Preset customBackup = CameraConfig.JSON.fromJson(CameraConfig.JSON.toJson(view.camera), CameraConfig.Preset.class);
                    boolean rightBackup = draft.rightShoulder;
                    minecraft.gui.setScreen(new CameraPreviewScreen(this, draft, selected, () -> {
                        view.camera = customBackup;
                        draft.rightShoulder = rightBackup;
                    }));
                });
            }
        }
        endScroll(y + row[0] * 36 + 6);
        footer();
    }

    /**
     * The labels must match the ones passed to slider exactly; any other label falls through to
     * fovOffset.
     */
    private static double property(CameraConfig.Preset c, String label) { return switch (label) { case "Distância" -> c.distance; case "Lado: negativo = esquerdo" -> c.side; case "Altura extra" -> c.height; case "Ângulo vertical" -> c.pitch; default -> c.fovOffset; }; }

    private void slider(int[] row, int top, int x, int w, String label, DoubleSupplier get, DoubleConsumer set, double min, double max) {
        // The defaults follow the view's base, and side view overrides fixed pitch. The previous
        // value comes from the constructor snapshot, or from the defaults when the view has none;
        // for a new free-shoulder view, Lado gives 0.65 for both.
        int y = top + row[0]++ * 36; CameraConfig.Preset old = before.get(draft.views.get(selected)); CameraConfig.Preset defaults = draft.views.get(selected).camera.fixedPitch ? new CameraConfig.Preset("", 16, 0, 0, 58, 0, true) : new CameraConfig.Preset("", 4, .65, 0, 0, 0, false); if (draft.views.get(selected).camera.sideView) defaults = new CameraConfig.Preset("", 10, 0, .2, 6, -12, true); double previousValue = property(old == null ? defaults : old, label), defaultValue = property(defaults, label);
        // The row holds, from the left, a slider w-186 wide, the text box at x+w-178, Voltar at
        // x+w-100 and Padrão at x+w-48. Voltar and Padrão are added directly rather than through
        // button(), so they work while errors exist and clear this field's own error.
        addRenderableWidget(new UiButton(x + w - 100, y, 48, 22, UiText.c("Voltar"), () -> {
            errors.remove(label);
            set.accept(previousValue);
            rebuildWidgets();
        }, () -> false)).describe(UiText.s("Desfazer: %s", UiText.s(label)));
        addRenderableWidget(new UiButton(x + w - 48, y, 48, 22, UiText.c("Padrão"), () -> {
            errors.remove(label);
            set.accept(defaultValue);
            rebuildWidgets();
        }, () -> false)).describe(UiText.s("Padrão: %s", UiText.s(label)));
        EditBox box = new EditBox(font, x + w - 178, y, 70, 22, UiText.c(label)); box.setMaxLength(9);
        // Locale.ROOT keeps a dot as the decimal separator, matching what the parser expects.
        box.setValue(String.format(Locale.ROOT, "%.2f", get.getAsDouble()));
        // The slider position is the value's fraction of the range; a pitch of 0 in -70..75 gives
        // 70/145 ≈ 0.483.
        var slider = new AbstractSliderButton(x, y, w - 186, 22, UiText.c(label), (get.getAsDouble() - min) / (max - min)) {
            @Override protected void updateMessage() { setMessage(UiText.c(label)); }
            @Override protected void applyValue() { set.accept(min + value * (max - min)); box.setValue(String.format(Locale.ROOT, "%.2f", get.getAsDouble())); }
            // Only moves the handle and does not call applyValue, so typing in the box does not
            // write back into it.
            void sync(double v) { value = (v - min) / (max - min); }
        };
        box.setResponder(text -> {
            try {
                // A comma is accepted as the decimal separator, so 2,5 parses as 2.5.
                double value = Double.parseDouble(text.replace(',', '.'));
                // NaN, infinities and out-of-range values go to the same error path as unparsable
                // text, and the stored value keeps its last valid setting.
                if (!Double.isFinite(value) || value < min || value > max) throw new NumberFormatException();
                errors.remove(label);
                set.accept(value);
                slider.sync(value);
                box.setTextColor(-1);
            } catch (NumberFormatException e) {
                String message = UiText.s("%s: digite um número entre %s e %s.", UiText.s(label), min, max);
                errors.put(label, message);
                status = message;
                box.setTooltip(Tooltip.create(UiText.c(message)));
                box.setTextColor(-21856);
            }
        });
        addRenderableWidget(slider); addRenderableWidget(box);
    }

    public void move(int from, int to) {
        if (from < 0 || to < 0 || from >= draft.views.size() || to >= draft.views.size()) return;
        // Both indices refer to the list before removal; in a list of three, move(0, 2) removes
        // the first item and appends it, making it last.
        CameraView view = draft.views.remove(from);
        draft.views.add(to, view);
        selected = to;
        rebuildWidgets();
        // Scrolls so the row above the moved one stays in view; for index 0 the offset is clamped
        // to 0.
        scrollTo(Math.max(0, to * 34 - 34));
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!editing && event.button() == 0 && event.x() >= 12 && event.x() < 38 && event.y() >= 77 && event.y() < height - 74) {
            // The cast applies to the whole sum before the integer division; y 150 at offset 0
            // gives (150-81)/34 = 2, and y between 77 and 80 truncates to row 0.
            int item = (int) (event.y() + scrollOffset() - 81) / 34;
            if (item >= 0 && item < draft.views.size()) { hover = item; drag = item; setDragging(true); return true; }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Dragging within 90 px of either edge scrolls 12 px per event; hover is clamped to a
        // valid index.
        if (drag >= 0) { if (event.y() < 90) scrollTo(scrollOffset() - 12); else if (event.y() > height - 90) scrollTo(scrollOffset() + 12); hover = Math.max(0, Math.min(draft.views.size() - 1, (int) Math.max(0, event.y() + scrollOffset() - 81) / 34)); return true; }
        return super.mouseDragged(event, dx, dy);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        // The drag state is cleared before move() rebuilds the widgets, so the drop marker is no
        // longer drawn.
        if (drag >= 0) { int from = drag, to = hover; hover = -1; drag = -1; setDragging(false); move(from, to); return true; }
        return super.mouseReleased(event);
    }

@Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        g.fill(0, 0, width, height, 0xFF111C22);
        g.text(font, title, 12, 12, 0xFFF1EFDD);
        // The first error takes priority over the edit hint or the list status.
        String text = !errors.isEmpty() ? errors.values().iterator().next() : UiText.s(editing ? "A posição desta câmera é independente das outras." : status);
        g.text(font, font.plainSubstrByWidth(text, width - 24), 12, 30, 0xFFBDD0C7);
        super.extractRenderState(g, mx, my, partialTick);
        // The drop marker is a 3 px bar just above the hovered row, clipped to the scroll area.
        if (drag >= 0) { int y = contentY(81 + hover * 34); clipContent(g); g.fill(12, y - 3, width - 24, y, 0xFFB8D59A); g.disableScissor(); }
        g.text(font, UiText.s("%s câmeras no F5", draft.views.size()), 95, height - 58, 0xFFBDD0C7);
    }

    /**
     * While any field holds invalid text, closing only shows the first error; otherwise it returns
     * to the parent without running save.
     */
    @Override public void onClose() { if (!errors.isEmpty()) { status = errors.values().iterator().next(); return; } minecraft.gui.setScreen(parent); }

}
