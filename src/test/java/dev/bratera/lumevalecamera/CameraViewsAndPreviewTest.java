/*
 * Tests of the F5 view list editor and the in-world preview, each reached by clicking through the
 * settings screen by label. `distance` and `side` tick the game and then measure where the camera
 * stands against the player's eyes. The view test edits views, saves them, and checks the stored
 * config and the F5 cycle. The preview tests check that the draft goes live only while previewing.
 * Leaving by the back button keeps the edits; cancelling throws them away and restores the
 * player's rotation, view and orbit.
 */
package dev.bratera.lumevalecamera;

import static dev.bratera.lumevalecamera.SettingsScreenTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The F5 views editor and the live preview, opened from the settings screen. */
class CameraViewsAndPreviewTest {
    @BeforeEach
    void fresh() {
        // Closes any screen and installs a fresh config, so a test never starts inside another's
        // settings.
        client.gui.setScreen(null);
        LumevaleCamera.config = new CameraConfig();
        LumevaleCamera.config.transitionSeconds = 0;
        LumevaleCamera.config.rotationSmoothing = 0;
        // The world is joined only once and is reused by later tests.
        if (client.level == null) Harness.join(Harness.world());
        client.options.setCameraType(CameraType.FIRST_PERSON);
    }

    static List<String> names() {
        // Labels of the form "number. name" are the view rows, giving the list order as the screen
        // shows it.
        return screen().children().stream().map(c -> ((AbstractWidget) c).getMessage().getString()).filter(l -> l.matches("\\d+\\. .*")).toList();
    }

    /** How far the camera stands from the player's eyes once the frames have placed it. */
    static double distance() {
        Harness.ticks(3);
        return Harness.camera().position().distanceTo(client.player.getEyePosition(1F));
    }

    /** Which side of the player the camera stands on, looking the player's way: + right. */
    static double side() {
        Harness.ticks(3);
        Vec3 offset = Harness.camera().position().subtract(client.player.getEyePosition(1F));
        double yaw = Math.toRadians(client.player.getYRot());
        // Projects the offset onto the player's right, (−cos yaw, 0, −sin yaw): at yaw 0, an
        // offset of −0.65 on x gives +0.65.
        return -offset.x * Math.cos(yaw) - offset.z * Math.sin(yaw);
    }

    @Test
    void viewsAreAddedRenamedRemovedDraggedGivenAPresetAndF5CyclesThem() {
        settings();
        click("Organizar F5");
        assertInstanceOf(CameraViewsScreen.class, screen());

        click("2. Atrás do personagem");
        click("Nome: Atrás do personagem");
        // A blank name must be refused, keeping the text screen open with the error shown.
        type((EditBox) widget("Valor"), " ");
        click("Aplicar ao rascunho");
        assertInstanceOf(TextSettingScreen.class, screen());
        assertTrue(shows("Digite um nome.", 16));
        type((EditBox) widget("Valor"), "Costas");
        click("Aplicar ao rascunho");
        widget("Nome: Costas");
        click("Voltar à lista");

        click("Criar câmera");
        type((EditBox) widget("Valor"), "Alta");
        click("Aplicar ao rascunho");
        widget("Tipo: Personalizada");
        type(field("Distância"), "9");
        click("Voltar à lista");
        // Removing the first view renumbers the rest, so "Costas" becomes 1.
        beside("1. Primeira pessoa", "×");
        assertEquals(List.of("1. Costas", "2. De frente", "3. Ombro / preset atual", "4. Alta"), names());

        // Drags the new view by its handle upward, a step at a time, until it sits first.
        double[] handle = reveal(widget("4. Alta"), 0);
        moveTo(20, handle[1]);
        client.mouseHandler.onButton(0, true);
        for (int i = 0; i < 6; i++) moveTo(20, 85 - i);
        client.mouseHandler.onButton(0, false);
        assertEquals(List.of("1. Alta", "2. Costas", "3. De frente", "4. Ombro / preset atual"), names());

        click("4. Ombro");
        click("Usar preset atual");
        widget("Base: Ombro livre");
        click("Salvar e voltar");
        assertNull(screen());
        var views = LumevaleCamera.config.views;
        assertEquals(List.of("Alta", "Costas", "De frente", "Ombro / preset atual"), views.stream().map(v -> v.name).toList());
        assertEquals(9, views.get(0).camera.distance);
        assertEquals(4, views.get(3).camera.distance);
        // The view set from the current preset must hold its own copy, not the live preset itself.
        assertNotSame(LumevaleCamera.config.current(), views.get(3).camera);
        // Loading the config again must give the same number of views, so the edits were written
        // out.
        assertEquals(views.size(), CameraConfig.load().views.size());

        CameraType[] types = {CameraType.THIRD_PERSON_BACK, CameraType.THIRD_PERSON_BACK, CameraType.THIRD_PERSON_FRONT, CameraType.THIRD_PERSON_BACK};
        // Five taps walk the four views and wrap to the first, whose 9-block distance is then
        // checked.
        for (int i = 0; i < 5; i++) {
            Harness.tap(62);
            Harness.ticks(1);
            assertEquals(i % 4, LumevaleCamera.CAMERA.activeView());
            assertEquals(types[i % 4], client.options.getCameraType());
        }
        assertEquals(9, distance(), 0.3);
    }

    @Test
    void previewPutsTheDraftLiveAndVoltarKeepsTheEditsInTheDraft() {
        CameraConfig live = LumevaleCamera.config;
        client.player.setYRot(30);
        CameraSettingsScreen settings = settings();
        CameraConfig draft = settings.draft();
        click("Prévia no mundo");
        assertInstanceOf(CameraPreviewScreen.class, screen());
        assertSame(draft, LumevaleCamera.config);
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        // Starting defaults: 4 blocks back and 0.65 to the right.
        assertEquals(4, distance(), 0.1);
        assertEquals(0.65, side(), 0.05);
        // Dragging the slider from the 4-block point to the 8-block point is a change of 4/23.5 of
        // its width.
        drag("Distância", 3.5 / 23.5, 7.5 / 23.5);
        assertEquals("8.00", field("Distância").getValue());
        assertEquals(8, distance(), 0.1);
        click("Trocar ombro");
        assertEquals(-0.65, side(), 0.05);
        click("Girar para a direita");
        // Each turn button moves the yaw by 20°: from 30 to 50 here, and two left turns take 40
        // off below.
        assertEquals(50, client.player.getYRot());
        assertEquals(50, Harness.camera().yRot(), 0.5);

        click("Comparar");
        // Compare shows the live settings and locks the fields; "Ver altera" switches back to the
        // draft.
        assertEquals(4, distance(), 0.1);
        assertEquals(0.65, side(), 0.05);
        assertFalse(field("Distância").active);
        click("Ver altera");
        assertEquals(8, distance(), 0.1);

        click("Voltar aos ajustes");
        assertSame(settings, screen());
        // The draft keeps 8 and the left shoulder, while the live config, yaw and first-person
        // view come back.
        assertEquals(8, draft.current().distance);
        assertFalse(draft.rightShoulder);
        assertSame(live, LumevaleCamera.config);
        assertEquals(4, live.current().distance);
        assertEquals(30, client.player.getYRot());
        assertEquals(CameraType.FIRST_PERSON, client.options.getCameraType());
    }

    @Test
    void cancelDiscardsThePreviewAndPutsBackConfigRotationViewAndOrbit() {
        CameraConfig live = LumevaleCamera.config;
        for (int i = 0; i < 3; i++) {
            Harness.tap(62);
            Harness.ticks(1);
        }
        // A mouse move in the third-person view turns the orbit away from where the player faces.
        client.mouseHandler.onMove(200, 40);
        distance();
        float yaw = client.player.getYRot(), pitch = client.player.getXRot(), orbitYaw = Harness.camera().yRot(), orbitPitch = Harness.camera().xRot();
        assertNotEquals(yaw, orbitYaw, 5, "the orbit turned around the player");
        CameraSettingsScreen settings = settings();
        click("Prévia no mundo");
        type(field("Distância"), "8");
        click("Girar para a esquerda");
        click("Girar para a esquerda");
        assertEquals(yaw - 40, client.player.getYRot());
        click("Cancelar experiência");

        assertSame(settings, screen());
        assertEquals(4, settings.draft().current().distance);
        assertSame(live, LumevaleCamera.config);
        assertEquals(yaw, client.player.getYRot());
        assertEquals(pitch, client.player.getXRot());
        assertEquals(CameraType.THIRD_PERSON_BACK, client.options.getCameraType());
        assertEquals(3, LumevaleCamera.CAMERA.activeView());
        // The settings screen closes straight away on this key tap, since nothing is left pending.
        Harness.tap(41);
        assertNull(screen(), "nothing left to discard");
        assertEquals(4, distance(), 0.1);
        // The orbit angles come back as they were before the preview.
        assertEquals(orbitYaw, Harness.camera().yRot(), 0.5);
        assertEquals(orbitPitch, Harness.camera().xRot(), 0.5);
    }
}
