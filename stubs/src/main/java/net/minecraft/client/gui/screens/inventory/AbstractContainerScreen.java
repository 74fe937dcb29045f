// Stand-in of the game's AbstractContainerScreen: a centred window of slots; the hovered slot comes
// from the mouse, clicks not taken by children go to slots, and the inventory key closes it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu) {
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    public Slot getHoveredSlot() {
        return findSlot(minecraft.mouseX, minecraft.mouseY);
    }

    /** The stand-in's position of a slot's middle, for input lines that name one. */
    public int[] slotPosition(int index) {
        Slot slot = menu.slots.get(index);
        return new int[]{leftPos + slot.x + 8, topPos + slot.y + 8};
    }

    protected Slot findSlot(double x, double y) {
        for (Slot slot : menu.slots)
            if (x >= leftPos + slot.x - 1 && x < leftPos + slot.x + 17 && y >= topPos + slot.y - 1 && y < topPos + slot.y + 17)
                return slot;
        return null;
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        if (super.mouseClicked(x, y, button)) return true;
        Slot slot = findSlot(x, y);
        if (slot != null) slotClicked(slot, button);
        return slot != null;
    }

    protected abstract void slotClicked(Slot slot, int button);

    @Override
    public boolean keyPressed(int key) {
        if (super.keyPressed(key)) return true;
        // 69 is E, hard-wired here; the game's container screens close on whatever key the
        // inventory is bound to.
        if (key != 69) return false;
        onClose();
        return true;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Only the background, slot items and carried stack are drawn; the game also draws labels
        // and tooltips.
        graphics.fill(RenderPipelines.GUI, leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots)
            if (!slot.getItem().isEmpty()) graphics.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        if (!menu.getCarried().isEmpty()) graphics.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }
}
