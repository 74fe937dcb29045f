/*
 * Hooks the creative screen's text input so the picker overlay sees typed characters and
 * input-method preedit text before the screen does.
 */
package com.fenvonex.bct.mixin;

import com.fenvonex.bct.editor.BctPickerOverlay;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.PreeditEvent;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The creative screen serves typed text only to its own search box on the search tab, so the picker's
 * boxes get characters and input-method text first.
 */
@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeModeInventoryScreenMixin {
    @Inject(method = "charTyped", at = @At("HEAD"), cancellable = true)
    private void bct$forwardChar(CharacterEvent event, CallbackInfoReturnable<Boolean> cir) {
        // When the overlay takes the character, setting the return value cancels the screen's own
        // charTyped, so the search box does not also receive it; otherwise the original method
        // runs unchanged.
        if (BctPickerOverlay.forwardChar(event)) cir.setReturnValue(true);
    }

    @Inject(method = "preeditUpdated", at = @At("HEAD"), cancellable = true)
    private void bct$forwardPreedit(PreeditEvent event, CallbackInfoReturnable<Boolean> cir) {
        // Preedit updates follow the same rule.
        if (BctPickerOverlay.forwardPreedit(event)) cir.setReturnValue(true);
    }
}
