/*
 * Static mixin accessor for the creative screen's static selectedTab field, which
 * CreativeGroupService reads after a reload; the mixin replaces the body, so the throw is not
 * reached once the accessor is applied.
 */
package com.fenvonex.bct.mixin;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The creative screen's open tab. */
@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeModeInventoryScreenAccessor {
    @Accessor("selectedTab")
    static CreativeModeTab bct$getSelectedTab() {
        throw new AssertionError();
    }
}
