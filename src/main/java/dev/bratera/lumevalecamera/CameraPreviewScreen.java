/*
 * Previews camera settings live in the world. On its first init it saves the global config, the
 * perspective, the active view, the player's rotation and the orbit angles. It then makes the
 * draft the live config and selects either the shoulder camera or one view. Each slider is paired
 * with a text field, and both edit one preset of the draft directly. Compare mode makes a
 * JSON-copied snapshot the live config and disables editing. restore() puts everything back once,
 * whether the screen closes, is removed, or the level or player changes underneath it.
 */
package dev.bratera.lumevalecamera;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleConsumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

public final class CameraPreviewScreen extends ScrollingSettingsScreen {
   private final Screen parent;
   private final CameraConfig draft;
   /**
    * A negative value previews the shoulder preset from config.current(). Otherwise it is an index
    * into config.views, and that view's camera preset is edited.
    */
   private final int previewView;
   private final Runnable cancel;
   private CameraConfig original;
   private CameraConfig saved;
   private CameraType perspective;
   private int oldView;
   private boolean oldShoulder;
   /**
    * init reruns on every rebuild, so this flag makes the snapshot happen once per session, and
    * restore clears it so restore also runs once.
    */
   private boolean started;
   private boolean compare;
   private Object level;
   private Object player;
   private float yaw;
   private float pitch;
   private double orbitYaw;
   private double orbitPitch;
   /**
    * Keyed by field label. Insertion order decides which message is drawn at the bottom of the
    * panel.
    */
   private final Map<String, String> errors = new LinkedHashMap<>();
   /**
    * One entry per slider, and all of them run at the start of every render.
    */
   private final List<Runnable> syncers = new ArrayList<>();
   private final List<String> labels = new ArrayList<>();
   private int panel;

   public CameraPreviewScreen(CameraSettingsScreen parent, CameraConfig draft) {
      // The shoulder preview uses -1 as the index, and cancelling hands the discard to the parent
      // settings screen.
      this(parent, draft, -1, parent::discardPreview);
   }

   public CameraPreviewScreen(Screen parent, CameraConfig draft, int previewView, Runnable cancel) {
      super(UiText.c("Pr\u00e9via no mundo"));
      this.parent = parent;
      this.draft = draft;
      this.previewView = previewView;
      this.cancel = cancel;
   }

   private CameraConfig.Preset shown(CameraConfig config) {
      return this.previewView < 0 ? config.current() : config.views.get(this.previewView).camera;
   }

   private void select() {
      if (this.previewView < 0) {
         LumevaleCamera.CAMERA.selectShoulder(this.minecraft);
      } else {
         this.minecraft.options.setCameraType(LumevaleCamera.CAMERA.selectView(this.minecraft, this.previewView));
      }

   }

   public boolean comparing() {
      return this.compare;
   }

   public CameraConfig draft() {
      return this.draft;
   }

   protected void init() {
      if (!this.started) {
         this.original = LumevaleCamera.config;
         // Deep copy through a JSON round trip so the comparison snapshot stays untouched
         this.saved = CameraConfig.JSON.fromJson(CameraConfig.JSON.toJson(this.previewView < 0 ? this.original : this.draft), CameraConfig.class);
         this.perspective = this.minecraft.options.getCameraType();
         this.oldView = LumevaleCamera.CAMERA.activeView();
         this.oldShoulder = LumevaleCamera.CAMERA.shoulder();
         this.level = this.minecraft.level;
         this.player = this.minecraft.player;
         this.yaw = this.minecraft.player.getYRot();
         this.pitch = this.minecraft.player.getXRot();
         this.orbitYaw = LumevaleCamera.CAMERA.lastYaw;
         this.orbitPitch = LumevaleCamera.CAMERA.lastPitch;
         LumevaleCamera.CAMERA.reset(this.minecraft);
         LumevaleCamera.config = this.draft;
         this.select();
         this.started = true;
      }

      // init also runs on resize and on each compare toggle, so the per-build lists are emptied to
      // avoid duplicate labels and syncers and to drop stale errors.
      this.errors.clear();
      this.labels.clear();
      this.syncers.clear();
      // The panel is a third of the width, clamped to 210..258. For example, width 900 gives 300,
      // which becomes 258, and width 540 gives 180, which becomes 210.
      this.panel = Math.min(258, Math.max(210, this.width / 3));
      // In compare mode these fields show the saved snapshot but are disabled, so their setters do
      // not write into it.
      CameraConfig.Preset camera = this.shown(this.compare ? this.saved : this.draft);
      int row = 0;
      this.beginScroll(12, 64, this.panel - 4, this.height - 154);
      this.number("Distância", camera.distance, DistanceAdjustment.MIN, DistanceAdjustment.MAX, (value) -> {
         camera.distance = value;
      }, row++);
      // The shoulder preview only allows a side offset of 0..2, while views allow -2..2, the same
      // range CameraView.validate clamps to.
      this.number("Deslocamento lateral", camera.side, this.previewView < 0 ? 0.0 : -2.0, 2.0, (value) -> {
         camera.side = value;
      }, row++);
      this.number("Altura extra", camera.height, -0.5, 2.0, (value) -> {
         camera.height = value;
      }, row++);
      this.number("Campo de visão extra", camera.fovOffset, -25.0, 25.0, (value) -> {
         camera.fovOffset = value;
      }, row++);
      // This row exists only for fixed-pitch presets. The row counter keeps the scroll height and
      // the label positions in step.
      if (camera.fixedPitch) {
         this.number("Ângulo vertical", camera.pitch, -70.0, 75.0, (value) -> {
            camera.pitch = value;
         }, row++);
      }

      // The content height uses the same 68 + 43 * row spacing that number() uses to place each
      // row.
      this.endScroll(68 + row * 43);
      // The buttons sit 144 px above the bottom edge, but never higher than y = 124.
      int y = Math.max(124, this.height - 144);
      this.button("Trocar ombro", 12, y, this.panel - 24, () -> {
         this.draft.rightShoulder = !this.draft.rightShoulder;
      }).active = !this.compare;
      this.button(this.compare ? "Ver alterações" : "Comparar: configuração salva", 12, y + 28, this.panel - 24, () -> {
         // Toggling is refused while any field reports an error, because the rebuild would clear
         // the errors and recreate the fields from the preset values.
         if (this.errors.isEmpty()) {
            this.compare = !this.compare;
            LumevaleCamera.config = this.compare ? this.saved : this.draft;
            this.select();
            this.rebuildWidgets();
         }
      });
      this.button("Voltar aos ajustes", 12, this.height - 60, this.panel - 24, this::onClose);
      // The supplied callback runs first; onClose then restores the snapshot and returns to the
      // parent.
      this.button("Cancelar experiência", 12, this.height - 32, this.panel - 24, () -> {
         this.cancel.run();
         this.onClose();
      });
      if (this.width - this.panel > 180) {
         // Each rotate button gets half the space right of the panel, minus 38 px of margins,
         // capped at 140. For example, (900 - 258 - 38) / 2 = 302, which is capped to 140.
         int half = Math.min(140, (this.width - this.panel - 38) / 2);
         this.button("Girar para a esquerda", this.panel + 16, this.height - 32, half, () -> {
            this.rotate(-20.0);
         });
         this.button("Girar para a direita", this.panel + 22 + half, this.height - 32, half, () -> {
            this.rotate(20.0);
         });
      }

   }

   private void rotate(double degrees) {
      this.minecraft.player.setYRot(this.minecraft.player.getYRot() + (float)degrees);
      // Copying the yaw into yRotO keeps rendering from interpolating between the old and new
      // angle.
      this.minecraft.player.yRotO = this.minecraft.player.getYRot();
      LumevaleCamera.CAMERA.previewAngle(degrees);
   }

   /**
    * Each row at y = 68 + 43 * row has a slider on the left and a text field on the right. The
    * field's error callback stores or clears an error under this row's label.
    */
   private void number(String label, double initial, double min, double max, DoubleConsumer consumer, int row) {
      int y = 68 + row * 43;
      this.labels.add(label);
      EditBox field = NumberOption.field(this.font, this.panel - 86, y + 14, 64, label, initial, min, max, consumer, (text) -> {
         if (text.isEmpty()) {
            this.errors.remove(label);
         } else {
            this.errors.put(label, text);
         }

      });
      // The slider value is normalized to 0..1. For example, height in -0.5..2.0 with 0.75 gives
      // (0.75 + 0.5) / 2.5 = 0.5.
      var slider = new AbstractSliderButton(12, y + 14, this.panel - 106, 22, UiText.c(label), (initial - min) / (max - min)) {
         protected void updateMessage() {
            this.setMessage(UiText.c(label));
         }

         // The slider never calls the consumer itself. It maps 0..1 back to min..max and writes
         // the formatted text into the field.
         protected void applyValue() {
            field.setValue(NumberOption.format(min + this.value * (max - min)));
         }

         // Pulls valid field text back into the slider and accepts a comma as the decimal point.
         // Invalid text leaves the slider where it is.
         void synchronize() {
            if (NumberOption.valid(field.getValue(), min, max)) {
               this.value = (Double.parseDouble(field.getValue().replace(',', '.')) - min) / (max - min);
            }

         }
      };
      this.syncers.add(slider::synchronize);
      slider.active = field.active = !this.compare;
      this.addRenderableWidget(slider);
      this.addRenderableWidget(field);
   }

   private UiButton button(String label, int x, int y, int width, Runnable action) {
      return this.addRenderableWidget(new UiButton(x, y, width, 22, UiText.c(label), action, () -> {
         return false;
      }));
   }

   /**
    * Returning false keeps the world running behind the preview instead of pausing it.
    */
   public boolean isPauseScreen() {
      return false;
   }

   /**
    * The background is left undrawn so the world stays visible beside the panel.
    */
   public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
   }

   public void tick() {
      // If the level or player object is no longer the one captured at start, the preview is
      // abandoned without going back to the parent.
      if (this.minecraft.level != this.level || this.minecraft.player != this.player) {
         this.restore();
         this.minecraft.gui.setScreen(null);
      }

   }

   /**
    * Always resets the camera and puts back the original config. Rotation, view and perspective
    * are only put back while the same level and player are still present.
    */
   private void restore() {
      if (this.started) {
         this.started = false;
         LumevaleCamera.CAMERA.reset(this.minecraft);
         LumevaleCamera.config = this.original;
         if (this.minecraft.level == this.level && this.minecraft.player == this.player) {
            this.minecraft.player.setYRot(this.yaw);
            this.minecraft.player.yRotO = this.yaw;
            this.minecraft.player.setXRot(this.pitch);
            this.minecraft.player.xRotO = this.pitch;
            // A saved view wins over the shoulder camera. The perspective is still set afterwards,
            // so the captured camera type overrides what selectView returned.
            if (this.oldView >= 0) {
               this.minecraft.options.setCameraType(LumevaleCamera.CAMERA.selectView(this.minecraft, this.oldView));
            } else if (this.oldShoulder) {
               LumevaleCamera.CAMERA.selectShoulder(this.minecraft);
            }

            this.minecraft.options.setCameraType(this.perspective);
            LumevaleCamera.CAMERA.restorePreviewAngle(this.orbitYaw, this.orbitPitch);
         }
      }
   }

   public void removed() {
      // This also runs when onClose switches screens, and the started flag makes that second call
      // do nothing.
      this.restore();
   }

   public void onClose() {
      this.restore();
      this.minecraft.gui.setScreen(this.parent);
   }

   public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
      // Syncing before drawing makes the sliders follow text typed since the last frame.
      this.syncers.forEach(Runnable::run);
      g.fill(0, 0, this.panel, this.height, -367977438);
      g.fill(this.panel, 0, this.panel + 1, this.height, -8481155);
      g.text(this.font, this.title, 12, 12, -921635);
      g.text(this.font, UiText.s(this.compare ? (this.previewView < 0 ? "ANTES · configuração salva" : "ANTES · início da prévia") : "DEPOIS · alterações temporárias"), 12, 30, -4335441);
      this.clipContent(g);

      for(int i = 0; i < this.labels.size(); ++i) {
         // Labels are drawn inside the scroll clip, offset by contentY, with the same 43 px
         // spacing as the rows.
         g.text(this.font, UiText.s(this.labels.get(i)), 12, this.contentY(68 + i * 43), -2038566);
      }

      g.disableScissor();
      if (!this.errors.isEmpty()) {
         // Only the first error in insertion order is shown, cut to the panel width.
         g.text(this.font, this.font.plainSubstrByWidth(this.errors.values().iterator().next(), this.panel - 24), 12, this.height - 78, -17488);
      }

      super.extractRenderState(g, mouseX, mouseY, partialTick);
   }
}
