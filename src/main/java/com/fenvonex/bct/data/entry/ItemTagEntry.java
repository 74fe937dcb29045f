/*
 * Tag rule that asks the stack whether its item is in the tag, so membership follows whichever
 * tags are currently loaded.
 */
package com.fenvonex.bct.data.entry;

import com.fenvonex.bct.api.GroupEntry;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Takes every stack whose item is in the tag. */
public record ItemTagEntry(TagKey<Item> tag) implements GroupEntry {
    @Override
    public boolean matches(ItemStack stack) {
        return stack.is(tag);
    }
}
