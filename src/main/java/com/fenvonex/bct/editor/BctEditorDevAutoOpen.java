/*
 * Runs on every client tick, only outside production and only once a player exists. It watches
 * marker files under the game directory's "apricity/bct_editor" folder. A "selftest" file triggers
 * BctNameSelfTest once. An "autopen" file opens the editor picker once, waiting until no screen is
 * showing.
 */
package com.fenvonex.bct.editor;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * 【开发辅助】若游戏目录下 {@code apricity/bct_editor/autopen} 存在，
 * 进入世界后自动进入编辑器。生产环境不启用。
 */
@EventBusSubscriber(Dist.CLIENT)
public final class BctEditorDevAutoOpen {
    private static final String DIR = "apricity/bct_editor";
    /**
     * Static one-shot flags: once set they stay set for the rest of the client process, even if
     * the marker files are deleted.
     */
    private static boolean opened;
    private static boolean selfTested;

    private BctEditorDevAutoOpen() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        if (FMLEnvironment.isProduction()) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Without a player no world is loaded, so neither action is attempted.
        if (minecraft.player == null) return;
        Path dir = minecraft.gameDirectory.toPath().resolve(DIR);
        // 置 selftest 标志 → 运行一次命名自检
        if (!selfTested && Files.exists(dir.resolve("selftest"))) {
            selfTested = true;
            BctNameSelfTest.run();
        }
        // 置 autopen 标志 → 无界面打开时进编辑器（仅一次）
        if (opened || minecraft.screen != null) return;
        if (!Files.exists(dir.resolve("autopen"))) return;
        // The flag is set before entering the picker, so the picker's own screen cannot cause a
        // second attempt.
        opened = true;
        BctEditorMode.enterPicker(minecraft);
    }
}
