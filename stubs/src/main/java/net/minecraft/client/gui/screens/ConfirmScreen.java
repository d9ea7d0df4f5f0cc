// Stand-in for Minecraft's ConfirmScreen: a yes and a no button that report to the callback.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final Consumer<Boolean> callback;

    /**
     * The message is neither kept nor shown here, unlike Minecraft's ConfirmScreen.
     */
    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title);
        this.callback = callback;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.yes"), b -> callback.accept(true))
                .bounds(width / 2 - 155, height / 6 + 96, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.no"), b -> callback.accept(false))
                .bounds(width / 2 + 5, height / 6 + 96, 150, 20).build());
    }

    /** Escape answers no. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 256) {
            callback.accept(false);
            return true;
        }
        return super.keyPressed(event);
    }
}
