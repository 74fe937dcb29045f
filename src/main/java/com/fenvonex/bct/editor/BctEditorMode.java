package com.fenvonex.bct.editor;

import com.fenvonex.bct.BedrockCreativeTabs;
import com.fenvonex.bct.data.BctGroupStore;
import com.fenvonex.bct.data.CreativeGroupLoader;
import com.fenvonex.bct.registry.BctDataComponents;
import com.fenvonex.bct.runtime.CreativeGroupService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Standalone creative group editor.
 *
 * <p>The toggle key opens the creative inventory in picker mode and closes it again. Hover an item and left-click to toggle
 * its selection, or right-drag to sweep. Picker clicks and drags on item slots are consumed so they never start inventory
 * drag-splitting. B leaves picker mode, G creates a group from the selection, C clears the selection, Delete removes the
 * hovered user group, H toggles the help overlay and Enter batch-selects the stacks currently shown.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class BctEditorMode {
    /** 9 columns x 5 rows of the selection picker occupy the first 45 menu slots. */
    static final int PICKER_SLOTS = 45;
    /** Help panel position, top-left of the screen. */
    private static final int PANEL_X = 4;
    /**
     * Rows are LINE pixels apart and the panel is 8 + lines × LINE tall, so the ten help lines
     * give a 128 px panel starting at y = 40.
     */
    private static final int PANEL_Y = 40;
    /** Minimum width; the panel auto-widens to fit the longest help line. */
    private static final int PANEL_W = 132;
    private static final int LINE = 12;

    /** Help overlay visibility (H toggles). */
    private static boolean helpVisible = true;
    /** Active right-drag sweep state. */
    private static boolean sweeping;
    /**
     * +1 adds and -1 removes for the whole sweep; 0 means no sweep has started since the picker
     * was left.
     */
    private static int sweepDirection;
    /**
     * The id last applied by the sweep, so repeated drag events over one slot are ignored.
     */
    private static Identifier lastSwept;

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        // Every queued toggle press is handled, so two presses in one tick turn the picker on and
        // then off again.
        Minecraft minecraft = Minecraft.getInstance();
        while (BctEditorKeys.TOGGLE_PICKER.consumeClick()) toggle(minecraft);
        // The mode is dropped once any other screen, or none, is showing, so opening the creative
        // inventory by hand later starts in normal mode.
        if (BctEditorState.PICKER_MODE && !(minecraft.screen instanceof CreativeModeInventoryScreen))
            leavePicker();
    }

    /**
     * Without a player and a level there is no inventory to open, so the key does nothing.
     */
    private static void toggle(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.level == null) return;
        // Only turns off when the picker is both flagged and showing; any other state opens it
        // again.
        if (BctEditorState.PICKER_MODE && minecraft.screen instanceof CreativeModeInventoryScreen) {
            leavePicker();
            minecraft.player.sendOverlayMessage(Component.translatable("editor.bedrock_creative_tabs.disabled"));
            return;
        }
        enterPicker(minecraft);
    }

    /** Opens the picker (never toggles off). */
    public static void enterPicker(Minecraft minecraft) {
        if (minecraft.player == null || minecraft.level == null) return;
        // The flag is set before the screen opens, so picker events see it at once and the next
        // tick's screen check keeps it.
        BctEditorState.PICKER_MODE = true;
        BedrockCreativeTabs.LOGGER.info("BCT picker mode on (screen was {})", minecraft.screen == null ? "<none>" : minecraft.screen.getClass().getSimpleName());
        // Always a fresh creative screen, even if one is already open, built with the current
        // operator-items setting.
        minecraft.setScreen(new CreativeModeInventoryScreen(
                minecraft.player,
                minecraft.level.enabledFeatures(),
                minecraft.options.operatorItemsTab().get()
        ));
        minecraft.player.sendOverlayMessage(Component.translatable("editor.bedrock_creative_tabs.enabled"));
    }

    /**
     * Resets mode, sweep and overlay but leaves CHOSEN as it is, so the selection survives leaving
     * and re-entering.
     */
    private static void leavePicker() {
        BctEditorState.PICKER_MODE = false;
        sweeping = false;
        sweepDirection = 0;
        lastSwept = null;
        BctPickerOverlay.reset();
    }

    /** Creative-inventory keys while the picker is active: B exits, G creates, C clears, Delete deletes, H toggles help, Enter batch-selects. */
    @SubscribeEvent
    public static void onKey(ScreenEvent.KeyPressed.Pre event) {
        // These keys are never canceled, so vanilla still gets the same key press afterwards.
        if (!BctEditorState.PICKER_MODE) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        // typing into the search box must not trigger editor keys
        if (screen.getFocused() instanceof EditBox)
            return;
        Minecraft minecraft = Minecraft.getInstance();
        int key = event.getKeyCode();
        // B ends the mode only; the creative screen stays open.
        if (key == GLFW.GLFW_KEY_B) {
            leavePicker();
            minecraft.player.sendOverlayMessage(Component.translatable("editor.bedrock_creative_tabs.disabled"));
        } else if (key == GLFW.GLFW_KEY_G) {
            minecraft.player.sendOverlayMessage(BctGroupCreator.createFromSelection());
        } else if (key == GLFW.GLFW_KEY_C) {
            BctEditorState.CHOSEN.clear();
            minecraft.player.sendOverlayMessage(Component.translatable("editor.bedrock_creative_tabs.selection_cleared"));
        } else if (key == GLFW.GLFW_KEY_DELETE) {
            deleteHovered(minecraft, screen);
        } else if (key == GLFW.GLFW_KEY_H) {
            helpVisible = !helpVisible;
        } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            batchSelectShown(minecraft, screen);
        }
    }

    /** Batch-selects stacks currently shown in the creative menu, so the vanilla search decides what is picked. Group cards are skipped; only newly added ids are counted. */
    private static void batchSelectShown(Minecraft minecraft,
                                         CreativeModeInventoryScreen screen) {
        int added = 0;
        // items holds only the stacks currently listed, so the search text and the open tab decide
        // what gets picked.
        for (ItemStack stack : screen.getMenu().items) {
            if (stack.isEmpty() || stack.has(BctDataComponents.CREATIVE_GROUP_ID)) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // Stacks of one item share a single id. With 5 shown ids of which 2 were already
            // chosen, the message reports 3 added.
            if (BctEditorState.CHOSEN.add(id.toString())) added++;
        }
        minecraft.player.sendOverlayMessage(Component.translatable(
                "editor.bedrock_creative_tabs.batch_selected", added,
                BctEditorState.CHOSEN.size()));
    }

    /** Deletes the user group whose card is hovered. Groups not created by the user are left alone. */
    private static void deleteHovered(Minecraft minecraft,
                                      CreativeModeInventoryScreen screen) {
        Slot slot = screen.getHoveredSlot();
        // No hovered slot reads as an empty stack, which has no group id and gets the hover
        // message.
        ItemStack hovered = slot == null ? ItemStack.EMPTY : slot.getItem();
        Identifier id = hovered.get(
                BctDataComponents.CREATIVE_GROUP_ID);
        if (id == null || !CreativeGroupLoader.isUser(id)) {
            minecraft.player.sendOverlayMessage(Component.translatable(
                    "editor.bedrock_creative_tabs.delete_hover_own"));
            return;
        }
        // Removed from the saved store, then from the loaded groups, then the service rebuilds so
        // the card disappears from the menu.
        BctGroupStore.delete(id);
        CreativeGroupLoader.removeUser(id);
        CreativeGroupService.onGroupsReloaded();
        minecraft.player.sendOverlayMessage(Component.translatable(
                "editor.bedrock_creative_tabs.deleted", id.toString()));
    }

    /** Hover item + left-click toggles it, right-click starts a sweep. Clicks on selectable picker items are consumed to stop vanilla handling. */
    @SubscribeEvent
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!BctEditorState.PICKER_MODE) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        int button = event.getButton();
        // Other buttons pass straight through to vanilla.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_RIGHT)
            return;
        Minecraft minecraft = Minecraft.getInstance();
        Slot slot = screen.getHoveredSlot();

        // Only the 45 picker grid slots are handled; clicks on the player's own slots keep their
        // vanilla behaviour.
        if (slot == null || slot.index >= PICKER_SLOTS) return;
        ItemStack clicked = slot.getItem();
        // Empty slots and group cards are not consumed, so vanilla handles those clicks.
        if (clicked.isEmpty() || clicked.has(BctDataComponents.CREATIVE_GROUP_ID)) return;
        Identifier id = BuiltInRegistries.ITEM.getKey(clicked.getItem());
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            sweeping = true;
            // direction fixed by the first stack: toggle off if already chosen
            sweepDirection = BctEditorState.CHOSEN.contains(id.toString()) ? -1 : 1;
            // Cleared so the first stack of a new sweep is applied even if it ended the previous
            // sweep.
            lastSwept = null;
            sweepTo(id, minecraft);
        } else {
            toggleOne(id, minecraft);
        }
        // Reached only after a selectable item was handled, so every other click still reaches
        // vanilla.
        event.setCanceled(true);
    }

    /** Right-drag continues the sweep. Consumed to stop vanilla split-drag. */
    @SubscribeEvent
    public static void onDrag(ScreenEvent.MouseDragged.Pre event) {
        // After the right button is released, further drags are ignored until a new right-click.
        if (!BctEditorState.PICKER_MODE || !sweeping) return;
        if (event.getMouseButton() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        Slot slot = screen.getHoveredSlot();
        ItemStack hovered = slot == null || slot.index >= PICKER_SLOTS ? ItemStack.EMPTY : slot.getItem();
        // Drags over empty slots, the player's own slots or group cards are left uncanceled and go
        // to vanilla.
        if (hovered.isEmpty() || hovered.has(BctDataComponents.CREATIVE_GROUP_ID)) return;
        Identifier id = BuiltInRegistries.ITEM.getKey(hovered.getItem());
        sweepTo(id, minecraft());
        event.setCanceled(true);
    }

    /** Right-button release ends any sweep. */
    @SubscribeEvent
    public static void onRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        // Not gated on picker mode and never canceled, so a release always ends the sweep and
        // still reaches vanilla.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) sweeping = false;
    }

    private static void sweepTo(Identifier id, Minecraft minecraft) {
        if (id.equals(lastSwept)) return; // drag events repeat over the same slot
        lastSwept = id;
        // A sweep only adds or only removes, so passing over an item twice cannot flip it back.
        if (sweepDirection > 0) BctEditorState.CHOSEN.add(id.toString());
        else BctEditorState.CHOSEN.remove(id.toString());
        minecraft.player.sendOverlayMessage(Component.translatable(
                "editor.bedrock_creative_tabs.selected", BctEditorState.CHOSEN.size()
        ));
    }

    private static void toggleOne(Identifier id, Minecraft minecraft) {
        // remove returns false only when the id was absent, so this is a single toggle; an id
        // added again moves to the end of the selection order.
        if (!BctEditorState.CHOSEN.remove(id.toString())) BctEditorState.CHOSEN.add(id.toString());
        minecraft.player.sendOverlayMessage(Component.translatable(
                "editor.bedrock_creative_tabs.selected", BctEditorState.CHOSEN.size()
        ));
    }

    private static Minecraft minecraft() {
        return Minecraft.getInstance();
    }

    /** Draws the help panel after vanilla renders. Auto-widens to fit the longest line. */
    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        if (!BctEditorState.PICKER_MODE || !helpVisible) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) return;
        GuiGraphicsExtractor graphics = event.getGuiGraphics();
        Font font = minecraft().font;
        Component[] lines = {
                Component.translatable("editor.bedrock_creative_tabs.help.title"),
                Component.translatable("editor.bedrock_creative_tabs.help.click"),
                Component.translatable("editor.bedrock_creative_tabs.help.drag"),
                Component.translatable("editor.bedrock_creative_tabs.help.batch"),
                Component.translatable("editor.bedrock_creative_tabs.help.tags"),
                Component.translatable("editor.bedrock_creative_tabs.help.rename"),
                Component.translatable("editor.bedrock_creative_tabs.help.create"),
                Component.translatable("editor.bedrock_creative_tabs.help.clear"),
                Component.translatable("editor.bedrock_creative_tabs.help.delete"),
                Component.translatable("editor.bedrock_creative_tabs.help.exit")
        };
        int width = PANEL_W;
        for (Component line : lines) {
            // 12 px of padding, 6 px each side, matching the text offset of PANEL_X + 6.
            int lineWidth = font.width(line) + 12;
            if (lineWidth > width) width = lineWidth;
        }
        // keep a margin on both sides of the screen
        width = Math.min(width, screen.width - 4 - PANEL_X);
        int height = 8 + lines.length * LINE;
        graphics.fill(RenderPipelines.GUI,
                PANEL_X, PANEL_Y,
                PANEL_X + width, PANEL_Y + height,
                0xB0131314
        );
        // A 1 px accent strip along the panel's left edge.
        graphics.fill(RenderPipelines.GUI,
                PANEL_X, PANEL_Y,
                PANEL_X + 1, PANEL_Y + height,
                0xFF3C8527
        );
        for (int i = 0; i < lines.length; i++) {
            // The first line is the title and gets its own colour.
            int color = i == 0 ? 0xFF6CC349 : 0xFFE4E5E8;
            // truncate lines that exceed the clamped panel width
            graphics.text(font, font.plainSubstrByWidth(lines[i].getString(), width - 12),
                    PANEL_X + 6, PANEL_Y + 4 + i * LINE,
                    color
            );
        }
    }

    private BctEditorMode() {
    }
}
