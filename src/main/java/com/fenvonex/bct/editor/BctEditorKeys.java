/*
 * Declares an editor key category and a picker key bound to B by default. The key is registered
 * during NeoForge's key-mapping event so it appears in the controls menu and players can rebind
 * it.
 */
package com.fenvonex.bct.editor;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * 编辑器快捷键，可在按键设置中修改。
 */
@EventBusSubscriber(modid = "bedrock_creative_tabs", value = Dist.CLIENT)
public final class BctEditorKeys {
    private BctEditorKeys() {}

    /** 编辑器键位总类。 */
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("bedrock_creative_tabs", "editor"));

    /** 编辑器选择界面按键，默认 B。 */
    public static final KeyMapping TOGGLE_PICKER = new KeyMapping(
            "key.bedrock_creative_tabs.picker",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            CATEGORY);

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Registration must happen inside this event; the mapping object itself is created when
        // the class first loads.
        event.register(TOGGLE_PICKER);
    }
}
