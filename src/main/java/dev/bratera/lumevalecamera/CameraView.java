/*
 * Holds a named camera view with a kind and an optional preset. defaults() builds four built-in
 * views with no preset, and validate() clamps the kind, the name and the preset values to the
 * ranges the preview editor uses.
 */
package dev.bratera.lumevalecamera;

import java.util.ArrayList;
import java.util.List;

public final class CameraView {
   public String name;
   public int kind;
   public CameraConfig.Preset camera;

   public CameraView(String name, int kind, CameraConfig.Preset camera) {
      this.name = name;
      this.kind = kind;
      this.camera = camera;
   }

   public static List<CameraView> defaults() {
      // Wrapping List.of in an ArrayList makes the returned list modifiable.
      return new ArrayList<>(List.of(new CameraView("Primeira pessoa", 0, null), new CameraView("Atrás do personagem", 1, null), new CameraView("De frente", 2, null), new CameraView("Ombro / preset atual", 3, null)));
   }

   public void validate() {
      // The kind is clamped to 0..3, so 7 becomes 3 and -1 becomes 0.
      this.kind = Math.max(0, Math.min(3, this.kind));
      this.name = CameraConfig.cleanName(this.name, "Minha câmera");
      if (this.camera != null) {
         this.camera.aimMode = Math.max(0, Math.min(2, this.camera.aimMode));
         this.camera.distance = CameraMath.clamp(this.camera.distance, DistanceAdjustment.MIN, DistanceAdjustment.MAX);
         this.camera.side = CameraMath.clamp(this.camera.side, -2.0, 2.0);
         this.camera.height = CameraMath.clamp(this.camera.height, -0.5, 2.0);
         this.camera.pitch = CameraMath.clamp(this.camera.pitch, -70.0, 75.0);
         this.camera.fovOffset = CameraMath.clamp(this.camera.fovOffset, -25.0, 25.0);
      }

   }
}
