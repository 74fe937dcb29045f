// Stand-in of NeoForge's BuildCreativeModeTabContentsEvent: mods change a tab's entries while it is built.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> parentEntries = new ArrayList<>();
    private final List<ItemStack> searchEntries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public List<ItemStack> getParentEntries() {
        return List.copyOf(parentEntries);
    }

    public List<ItemStack> getSearchEntries() {
        return List.copyOf(searchEntries);
    }

    public void accept(ItemStack stack) {
        parentEntries.add(stack);
        searchEntries.add(stack);
    }

    public void insertBefore(ItemStack existing, ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.add(indexOf(parentEntries, existing), stack);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.add(indexOf(searchEntries, existing), stack);
    }

    public void remove(ItemStack existing, CreativeModeTab.TabVisibility visibility) {
        if (visibility != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) parentEntries.removeIf(s -> s == existing);
        if (visibility != CreativeModeTab.TabVisibility.PARENT_TAB_ONLY) searchEntries.removeIf(s -> s == existing);
    }

    private static int indexOf(List<ItemStack> entries, ItemStack existing) {
        // This matches only the very same ItemStack object. NeoForge's tab entries match stacks by
        // item and components, so an equal copy would be found there.
        for (int i = 0; i < entries.size(); i++) if (entries.get(i) == existing) return i;
        throw new IllegalArgumentException("Not in this tab: " + existing);
    }
}
