/*
 * Records on an item stack's NBT which creative tab and group a custom icon belongs to. write
 * stores both ids as strings under one compound and adds the lock marker, while groupId and tab
 * read them back and return null when the compound or string entry is absent.
 */
package com.fenvonex.bct.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class BctIconTags {
    /**
     * Keys shared by the writer and both readers, so renaming one stops already saved stacks from
     * being read.
     */
    public static final String ROOT = "bedrock_creative_tabs", GROUP_ID = "group", TAB = "tab", LOCK = "CustomCreativeLock";

    public static void write(ItemStack stack, ResourceKey<CreativeModeTab> tab, ResourceLocation groupId) {
        CompoundTag root = stack.m_41698_(ROOT);
        root.m_128359_(GROUP_ID, groupId.toString());
        root.m_128359_(TAB, tab.m_135782_().toString());
        // An empty lock compound marks the stack as a custom creative icon
        stack.m_41698_(LOCK);
    }

    public static ResourceLocation groupId(ItemStack stack) {
        CompoundTag root = stack.m_41737_(ROOT);
        // 8 is the NBT string tag type
        return root != null && root.m_128425_(GROUP_ID, 8) ? ResourceLocation.m_135820_(root.m_128461_(GROUP_ID)) : null;
    }

    public static ResourceKey<CreativeModeTab> tab(ItemStack stack) {
        CompoundTag root = stack.m_41737_(ROOT);
        if (root == null || !root.m_128425_(TAB, 8)) return null;
        ResourceLocation id = ResourceLocation.m_135820_(root.m_128461_(TAB));
        // A stored string that fails to parse gives null instead of a key, so callers must handle
        // null for malformed as well as missing data.
        return id == null ? null : ResourceKey.m_135785_(Registries.f_279569_, id);
    }

    private BctIconTags() {}
}
