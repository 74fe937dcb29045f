/*
 * Holds one parsed group and its JSON codec; the loader decodes files through CODEC, and the
 * service reads the entries, icon, creative tabs and priority when it builds tabs.
 */
package com.fenvonex.bct.data;

import com.fenvonex.bct.api.GroupEntry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

/**
 * A creative group: the stacks its entries match are folded into one card, shown as the icon (or the
 * first member), in each of its creative tabs. Where groups overlap in a tab, the higher priority wins.
 */
public record CreativeGroup(List<GroupEntry> entries, Optional<Item> icon,
                            List<ResourceKey<CreativeModeTab>> creativeTabs, int priority) {
    /**
     * entries and creative_tabs are required, icon is optional and priority defaults to 0; one
     * failing entry fails the list, so a single unknown item id drops the whole group, while
     * {"entries": ["#minecraft:wool"], "creative_tabs": ["minecraft:colored_blocks"]} decodes with
     * no icon and priority 0.
     */
    public static final Codec<CreativeGroup> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            GroupEntry.CODEC.listOf().fieldOf("entries").forGetter(CreativeGroup::entries),
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("icon").forGetter(CreativeGroup::icon),
            ResourceKey.codec(Registries.CREATIVE_MODE_TAB).listOf().fieldOf("creative_tabs").forGetter(CreativeGroup::creativeTabs),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(CreativeGroup::priority)
    ).apply(instance, CreativeGroup::new));
}
