// Stand-in of the game's GuiEventListener: a screen element that takes input.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.PreeditEvent;

public interface GuiEventListener {
    /**
     * The mouse and key handlers take plain numbers, where the game passes MouseButtonEvent and
     * KeyEvent objects.
     */
    default boolean mouseClicked(double x, double y, int button) {
        return false;
    }

    default boolean keyPressed(int key) {
        return false;
    }

    default boolean charTyped(CharacterEvent event) {
        return false;
    }

    default boolean preeditUpdated(PreeditEvent event) {
        return false;
    }

    void setFocused(boolean focused);

    boolean isFocused();
}
