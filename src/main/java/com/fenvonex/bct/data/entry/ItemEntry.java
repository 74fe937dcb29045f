/*
 * Item rule that matches by item identity alone, so any stack of that item matches whatever its
 * components.
 */
package com.fenvonex.bct.data.entry;

import com.fenvonex.bct.api.GroupEntry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Takes every stack of one item. */
public record ItemEntry(Item item) implements GroupEntry {
    @Override
    public boolean matches(ItemStack stack) {
        return stack.getItem() == item;
    }
}
