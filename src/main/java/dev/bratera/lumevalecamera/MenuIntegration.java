/*
 * Lets the mod menu open the camera settings screen, passing its current screen to the
 * CameraSettingsScreen constructor.
 */
package dev.bratera.lumevalecamera;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.gui.screens.Screen;

public final class MenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<? extends Screen> getModConfigScreenFactory() {
        return CameraSettingsScreen::new;
    }
}
