// Stand-in for Mod Menu's ModMenuApi entrypoint, written from the mod's calls.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
