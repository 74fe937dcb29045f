/*
 * Registers a client-side "/bct" command tree when NeoForge fires the client command registration
 * event. "edit" opens the editor picker and then reports success. "export" asks BctGroupStore to
 * write a pack: a null path is treated as failure and the command returns 0, otherwise it reports
 * the file path with the current group count and returns 1.
 */
package com.fenvonex.bct.editor;

import com.fenvonex.bct.data.BctGroupStore;
import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * 客户端指令。
 *
 * <ul>
 *   <li>{@code /bct edit} —— 进入元素表选择界面。</li>
 *   <li>{@code /bct export} —— 导出当前全部组为资源包。</li>
 * </ul>
 */
@EventBusSubscriber(Dist.CLIENT)
public final class BctEditorCommands {
    private BctEditorCommands() {}

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // /bct edit —— 进入选择界面；/bct export —— 导出当前包
        dispatcher.register(Commands.literal("bct")
                .then(Commands.literal("edit").executes(ctx -> {
                    // The picker is entered before the confirmation is sent, so the message
                    // reflects an already changed mode.
                    BctEditorMode.enterPicker(Minecraft.getInstance());
                    ctx.getSource().sendSuccess(() ->
                            Component.translatable("editor.bedrock_creative_tabs.command_enabled"), false);
                    return 1;
                }))
                .then(Commands.literal("export").executes(ctx -> {
                    Path file = BctGroupStore.exportPack();
                    // exportPack signals failure by returning null; no exception is expected here.
                    if (file == null) {
                        ctx.getSource().sendFailure(
                                Component.translatable("editor.bedrock_creative_tabs.export_failed"));
                        return 0;
                    }
                    ctx.getSource().sendSuccess(() ->
                            Component.translatable("editor.bedrock_creative_tabs.exported",
                                    file.toString(), BctGroupStore.countGroups()), false);
                    return 1;
                })));
    }
}
