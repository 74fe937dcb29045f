// Stand-in of the game's Slot: one place of a menu, at a position inside its screen.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int index;
    public final int x;
    public final int y;
    private ItemStack item = ItemStack.EMPTY;

    public Slot(int index, int x, int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Only stores the stack here; the game's also puts it in the slot's container and marks the
     * slot changed.
     */
    public void set(ItemStack item) {
        this.item = item;
    }
}
