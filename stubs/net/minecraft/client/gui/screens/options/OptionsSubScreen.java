// Stand-in for Minecraft's options sub-screen (net.minecraft.client.gui.screens.options.OptionsSubScreen).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;
    protected final Options options;
    protected OptionsList list;

    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // Only the list is built here; Minecraft's screen also adds a title and a Done footer.
        this.list = this.addRenderableWidget(new OptionsList(this));
        this.addOptions();
    }

    protected abstract void addOptions();
}
