// Stand-in of the game's EditBox: a one-line text field (typing, backspace, input-method text, drawing).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.PreeditEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

public class EditBox implements GuiEventListener {
    private final Font font;
    private int x;
    private int y;
    private final int width;
    private final int height;
    public boolean visible = true;
    private boolean focused;
    private String value = "";
    private String preedit = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Empty here; the game's edit box moves the selection end.
     */
    public void setHighlightPos(int position) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        return visible && mx >= x && mx < x + width && my >= y && my < y + height;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!visible || !focused) return false;
        // Appends at the end, unlike the game's edit box, which inserts at the cursor and can
        // replace a selection.
        if (value.length() < maxLength) value += Character.toString(event.codepoint());
        preedit = "";
        return true;
    }

    @Override
    public boolean preeditUpdated(PreeditEvent event) {
        if (!visible || !focused) return false;
        preedit = event.text();
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        // Only Backspace (259) is handled; the game's edit box also handles Delete, arrows, Home,
        // End and shortcuts.
        if (!visible || !focused || key != 259 || value.isEmpty()) return false;
        value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        graphics.fill(RenderPipelines.GUI, x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.text(font, value + (preedit.isEmpty() ? "" : "[" + preedit + "]") + (focused ? "|" : ""),
                x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
