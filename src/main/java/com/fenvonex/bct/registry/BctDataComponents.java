/*
 * Registers the mod's one data component, which the service stamps on each group card with its
 * group's id so cards can be told apart from plain item stacks.
 */
package com.fenvonex.bct.registry;

import com.fenvonex.bct.BedrockCreativeTabs;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's data components. */
public final class BctDataComponents {
    /**
     * This register is attached to the mod bus in the mod's constructor. CREATIVE_GROUP_ID is
     * persistent through Identifier.CODEC, so a card's id is written with the stack, e.g.
     * creative_group_id=bct_user:wool.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, BedrockCreativeTabs.MOD_ID);

    /** Marks a group card with the id of its group. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> CREATIVE_GROUP_ID =
            DATA_COMPONENTS.register("creative_group_id", () -> DataComponentType.<Identifier>builder().persistent(Identifier.CODEC).build());

    private BctDataComponents() {
    }
}
