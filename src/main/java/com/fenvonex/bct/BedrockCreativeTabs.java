/*
 * Mod entry point: the loader constructs it with the mod's own event bus, and it attaches the
 * data-component register to that bus; MOD_ID and LOGGER are shared by the loader and the service.
 */
package com.fenvonex.bct;

import com.fenvonex.bct.registry.BctDataComponents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bedrock Creative Tabs: creative groups fold items into one group card per group in the creative
 * inventory, edited in game by the picker in {@code editor/}.
 */
@Mod(BedrockCreativeTabs.MOD_ID)
public final class BedrockCreativeTabs {
    public static final String MOD_ID = "bedrock_creative_tabs";
    public static final Logger LOGGER = LoggerFactory.getLogger(BedrockCreativeTabs.class);

    /** Registers what the mod owns on its own bus; the event subscribers are found by the loader. */
    public BedrockCreativeTabs(IEventBus modBus) {
        // Without this the group-card component is never registered.
        BctDataComponents.DATA_COMPONENTS.register(modBus);
    }
}
