/*
 * Asks for a crosshair name and one of two base styles, then hands both to the create callback
 * supplied by the caller. The callback returns null on success, which goes back to the parent
 * screen, or it returns an error message that is drawn near the bottom. The typed name and the
 * chosen base live in fields, so they survive widget rebuilds.
 */
package dev.bratera.lumevalecamera;

import java.util.function.BiFunction;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class NewCrosshairScreen extends Screen {
    private final Screen parent;
    private final BiFunction<String, Integer, String> create;
    private String name;
    private String error = "";
    private int base;
    private EditBox field;

    public NewCrosshairScreen(Screen parent, String name,
                              BiFunction<String, Integer, String> create) {
        super(UiText.c("Nova mira"));
        this.parent = parent;
        this.name = name;
        this.create = create;
    }

    @Override
    protected void init() {
        // Content width is capped at 500 and keeps 16 pixels free on each side of narrow windows.
        // For example, a 400-wide screen gives width 368 and left 16.
        int width = Math.min(500, this.width - 32);
        int left = (this.width - width) / 2;
        int top = 80;
        field = addRenderableWidget(new EditBox(font, left, top, width, 22,
                UiText.c("Nome da mira")));
        field.setMaxLength(40);
        field.setValue(name);
        // Keeping name in sync lets rebuildWidgets, which runs init again, restore the typed text
        // through setValue.
        field.setResponder(value -> name = value);
        for (int index = 0; index < 2; index++) {
            int selected = index;
            // Each button captures its own copy of the index, because the loop variable cannot be
            // used inside the lambda. Index 0 is the Minecraft base and index 1 the free base.
            addRenderableWidget(new UiButton(left + index * (width / 2 + 3), top + 38,
                    width / 2 - 3, 60,
                    UiText.c(index == 0 ? "Base Minecraft" : "Base livre"),
                    () -> { base = selected; rebuildWidgets(); }, () -> base == selected));
        }
        addRenderableWidget(new UiButton(left, height - 34, width / 2 - 3, 22,
                UiText.c("Cancelar"), this::onClose, () -> false));
        addRenderableWidget(new UiButton(left + width / 2 + 3, height - 34, width / 2 - 3, 22,
                UiText.c("Criar e editar"), () -> {
                    // error is replaced on every attempt, so a later result clears the previous
                    // message.
                    error = create.apply(name, base);
                    if (error == null) minecraft.gui.setScreen(parent);
                }, () -> true));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY,
                                   float delta) {
        context.fill(0, 0, width, height, 0xFF111C22);
        context.text(font, title, 16, 16, 0xFFF1EFDD);
        int y = 36;
        for (var line : font.split(UiText.c(
                "As duas bases são desenhadas por código. Você pode zerar traços, ponto e espaços no editor."),
                width - 32)) {
            context.text(font, line, 16, y, 0xFFBDD0C7);
            y += 11;
        }
        if (error != null && !error.isEmpty()) {
            context.text(font, UiText.s(error), 16, height - 52, 0xFFFFAAA0);
        }
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
