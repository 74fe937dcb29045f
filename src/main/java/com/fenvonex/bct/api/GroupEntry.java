/*
 * Turns a group's entry strings into matching rules and back: a leading # gives an item-tag rule,
 * anything else must name a registered item, and each rule then answers per stack whether its
 * group takes that stack.
 */
package com.fenvonex.bct.api;

import com.fenvonex.bct.data.entry.ItemEntry;
import com.fenvonex.bct.data.entry.ItemTagEntry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * One rule of a creative group: which stacks it takes. In group JSON an entry is an item id
 * ({@code "minecraft:oak_planks"}) or {@code #} and an item tag id ({@code "#minecraft:wool"}).
 */
public interface GroupEntry {
    /**
     * Encoding treats every non-tag entry as an ItemEntry, so these two records are the only entry
     * kinds the codec can write.
     */
    Codec<GroupEntry> CODEC = Codec.STRING.comapFlatMap(GroupEntry::read, entry -> entry instanceof ItemTagEntry tag
            ? "#" + tag.tag().location() : BuiltInRegistries.ITEM.getKey(((ItemEntry) entry).item()).toString());

    boolean matches(ItemStack stack);

    private static DataResult<GroupEntry> read(String text) {
        if (text.startsWith("#"))
            return Identifier.read(text.substring(1)).map(id -> new ItemTagEntry(TagKey.create(Registries.ITEM, id)));
        // For a tag only the id's syntax is checked, while an item id must also resolve to a
        // registered item, e.g. "minecraft:oak_plank" fails here.
        return Identifier.read(text).flatMap(id -> {
            Item item = BuiltInRegistries.ITEM.getValue(id);
            // An unknown id reads as air, so the entry (and with it the group) does not parse.
            return item == Items.AIR ? DataResult.error(() -> "Unknown item: " + id) : DataResult.success(new ItemEntry(item));
        });
    }
}
