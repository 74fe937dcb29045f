/*
 * Mixin accessor exposing the container screen's private left and top position and image size; a
 * screen cast to this interface returns those fields through the bct$ getters.
 */
package com.fenvonex.bct.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The container window's position and size, for placing the picker's tag strip under it. */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("leftPos")
    int bct$getLeftPos();

    @Accessor("topPos")
    int bct$getTopPos();

    @Accessor("imageWidth")
    int bct$getImageWidth();

    @Accessor("imageHeight")
    int bct$getImageHeight();
}
