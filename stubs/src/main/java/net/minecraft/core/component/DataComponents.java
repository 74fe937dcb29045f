// Stand-in of the game's DataComponents: the built-in component types the stand-in uses.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class DataComponents {
    /**
     * Built with no codec, so codec() gives null here, unlike the game's custom_name, which is
     * persistent.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = BuiltInRegistries.DATA_COMPONENT_TYPE.register(
            Identifier.withDefaultNamespace("custom_name"), DataComponentType.<Component>builder().build());

    private DataComponents() {
    }
}
