// Stand-in for Mod Menu's API entry point (com.terraformersmc.modmenu.api.ModMenuApi).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** The factory for this mod's config screen; by default one that gives no screen. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
