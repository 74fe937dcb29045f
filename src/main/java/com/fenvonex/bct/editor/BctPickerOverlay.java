/*
 * Adds an editing overlay to the creative inventory screen while picker mode is on: a search field
 * with a "select matches" button, a middle-click list of an item's tags, and an R-key popup that
 * renames a user group. The widgets and popup state live in static fields and belong to one screen
 * instance. onInit creates that state, and reset clears it on init and on close. Every handler
 * first checks that its event's screen is that instance. The render handler recomputes popup
 * positions each frame and stores them, and the mouse handlers hit-test against those stored
 * rectangles. Both selection actions add item ids to BctEditorState.CHOSEN, and forwardChar and
 * forwardPreedit relay text input to whichever overlay box has focus.
 */
package com.fenvonex.bct.editor;

import com.fenvonex.bct.data.BctGroupStore;
import com.fenvonex.bct.data.CreativeGroupLoader;
import com.fenvonex.bct.mixin.AbstractContainerScreenAccessor;
import com.fenvonex.bct.mixin.CreativeModeInventoryScreenAccessor;
import com.fenvonex.bct.registry.BctDataComponents;
import com.fenvonex.bct.runtime.CreativeGroupService;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.PreeditEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Overlay elements on the creative screen while
 * {@link BctEditorState#PICKER_MODE} is on:
 * <ul>
 *   <li>search box in the left margin (top) + "select matches" button under it;</li>
 *   <li>middle-click an item → tag popup;</li>
 *   <li>hover an item + press R → rename popup (user groups only).</li>
 * </ul>
 * The edit boxes are registered as listeners in {@link ScreenEvent.Init.Post}.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class BctPickerOverlay {
    /**
     * Private so no instance is ever made; every member is static and the class is only used as an
     * event subscriber.
     */
    private BctPickerOverlay() {
    }

    // -- layout ---------------------------------------------------------------
    private static final int COL_X = 6;
    /**
     * The search box and the match button share this column, and both start at COL_X.
     */
    private static final int COL_W = 106;
    private static final int SEARCH_Y = 6;      // top of left margin
    private static final int SEARCH_H = 14;
    /**
     * The match button row starts 4 pixels below the search box: 6 + 14 + 4 = 24.
     */
    private static final int MATCH_ROW_Y = SEARCH_Y + SEARCH_H + 4;
    /**
     * Height of every clickable row; the drawing code and the click tests use the same value, so
     * changing it moves both together.
     */
    private static final int ROW_H = 12;
    /**
     * Width of the rename popup; its edit boxes and buttons are PANEL_W - 12 = 158 pixels wide.
     */
    private static final int PANEL_W = 170;

    /**
     * Stays null when the screen is narrower than 340, and onRender then draws a hint instead of
     * the search box.
     */
    private static EditBox searchBox;
    private static EditBox renameZh;
    private static EditBox renameEn;
    /**
     * The screen instance these widgets were built for; handlers ignore events from any other
     * screen.
     */
    private static CreativeModeInventoryScreen overlayScreen;

    /**
     * Set together with renamingId in onRenameKey and cleared together in closeRename and reset.
     */
    private static boolean renameOpen;
    private static Identifier renamingId;
    /** Set when R opens the rename popup: the game follows that key press with its character. */
    private static boolean renameKeyChar;

    // tag popup (middle-click): a strip attached under the inventory window;
    // mouse wheel scrolls when there are more than fit.
    private static boolean tagPanelOpen;
    /**
     * Tags of the middle-clicked item, sorted by id; it is an empty list whenever no tag list is
     * open.
     */
    private static List<TagKey<Item>> tagPanel = List.of();
    /**
     * Index of the first visible tag, clamped to 0..size-rows in both drawTags and onScroll.
     */
    private static int tagScroll;
    /**
     * Written by drawTags on every frame and read by onMouseDown and onScroll, so clicks are
     * tested against the geometry that was last drawn.
     */
    private static int tagPanelX, tagPanelY, tagPanelRows;
    /**
     * Written by drawRename and also by onRenameKey, so a click that lands before the first frame
     * is drawn still hits the popup.
     */
    private static int renamePanelX, renamePanelY;

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen)) {
            return;
        }
        reset(); // fresh listeners for whichever screen instance this is
        if (!BctEditorState.PICKER_MODE) return;
        overlayScreen = screen;
        Minecraft mc = Minecraft.getInstance();

        // Only screens at least 340 wide get a search box; narrower ones get the wrapped hint that
        // onRender draws.
        if (screen.width >= 340) {
            searchBox = new EditBox(mc.font, COL_X, SEARCH_Y, COL_W, SEARCH_H,
                    Component.translatable("editor.bedrock_creative_tabs.search"));
            searchBox.setMaxLength(64);
            event.addListener(searchBox);
        }

        // Rename popup boxes.
        renameZh = new EditBox(mc.font, 0, 0, PANEL_W - 12, 12,
                Component.translatable("editor.bedrock_creative_tabs.name_zh"));
        renameEn = new EditBox(mc.font, 0, 0, PANEL_W - 12, 12,
                Component.translatable("editor.bedrock_creative_tabs.name_en"));
        // Both rename boxes accept at most 48 characters and stay invisible until R opens the
        // popup.
        for (EditBox box : new EditBox[]{renameZh, renameEn}) {
            box.setMaxLength(48);
            box.setVisible(false);
            event.addListener(box);   // routes char/key/mouse while it holds focus
        }
    }

    @SubscribeEvent
    public static void onClose(ScreenEvent.Closing event) {
        // Closing some other screen leaves the overlay state alone; only the screen it belongs to
        // triggers a reset.
        if (event.getScreen() == overlayScreen) reset();
    }

    /**
     * Each existing box is hidden, unfocused and removed as the screen's focus before its
     * reference is dropped, so no hidden box keeps focus on the old screen. After that all popup
     * and scroll state returns to its closed defaults. Both onInit and onClose call this.
     */
    static void reset() {
        for (EditBox box : new EditBox[]{searchBox, renameZh, renameEn}) {
            if (box != null) {
                box.setVisible(false);
                box.setFocused(false);
                if (overlayScreen != null && overlayScreen.getFocused() == box) {
                    overlayScreen.setFocused(null);
                }
            }
        }
        searchBox = renameZh = renameEn = null;
        overlayScreen = null;
        renameOpen = false;
        renamingId = null;
        tagPanelOpen = false;
        tagPanel = List.of();
        tagScroll = 0;
        tagPanelRows = 0;
        tagPanelY = 0;
        tagPanelX = 0;
        renamePanelY = 0;
        renamePanelX = 0;
    }

    // The rename popup sits in the bottom-left corner of the screen; the tag
    // popup sits below the inventory window and follows it when the window
    // moves or changes size.
    private static final int RENAME_H = 84;

    /**
     * The screen argument is not used; the popup always sits 6 pixels from the left edge.
     */
    private static int renameX(Screen screen) {
        return COL_X;
    }

    /**
     * Bottom-left placement with a 6-pixel gap: on a screen 240 high the popup starts at 240 - 84
     * - 6 = 150.
     */
    private static int renameY(Screen screen) {
        return screen.height - RENAME_H - 6;
    }

    /**
     * Counts how many 12-pixel rows fit between the bottom of the window and 6 pixels above the
     * screen edge, clamped to 3..14. For example, with height 240, top 30 and image height 136,
     * the band is 240 - 166 - 6 = 68, which gives 5 rows.
     */
    private static int tagRows(CreativeModeInventoryScreen screen) {
        AbstractContainerScreenAccessor gui = (AbstractContainerScreenAccessor) screen;
        int guiBottom = gui.bct$getTopPos() + gui.bct$getImageHeight();
        int band = screen.height - guiBottom - 6;   // free band under the GUI
        return Math.max(3, Math.min(14, band / ROW_H));
    }

    /**
     * The tag list lines up with the left edge of the inventory window.
     */
    private static int tagX(CreativeModeInventoryScreen screen) {
        return ((AbstractContainerScreenAccessor) screen).bct$getLeftPos();
    }

    /**
     * Starts 2 pixels below the bottom edge of the inventory window, so it moves with the window.
     */
    private static int tagY(CreativeModeInventoryScreen screen) {
        AbstractContainerScreenAccessor gui = (AbstractContainerScreenAccessor) screen;
        return gui.bct$getTopPos() + gui.bct$getImageHeight() + 2;
    }

    private static int tagWidth(CreativeModeInventoryScreen screen) {
        // Same width as the inventory window.
        return ((AbstractContainerScreenAccessor) screen).bct$getImageWidth();
    }

    // -- rendering ------------------------------------------------------------
    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        // Draws nothing unless picker mode is on and this is the screen the overlay was built for.
        if (!BctEditorState.PICKER_MODE) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen) || screen != overlayScreen) {
            return;
        }
        GuiGraphicsExtractor g = event.getGuiGraphics();
        Font font = minecraft().font;
        int mx = event.getMouseX();
        int my = event.getMouseY();

        // Left-margin column: search box + match button.
        if (searchBox != null && searchBox.visible) {
            // A non-null box that is not visible draws neither itself nor the button; only a
            // missing box leads to the hint branch.
            searchBox.extractRenderState(g, mx, my, event.getPartialTick());
            boolean hover = inRect(mx, my, COL_X, MATCH_ROW_Y, COL_W, ROW_H);
            g.fill(RenderPipelines.GUI, COL_X, MATCH_ROW_Y, COL_X + COL_W, MATCH_ROW_Y + ROW_H,
                    hover ? 0xFF3C8527 : 0xFF313233);
            g.text(font, Component.translatable("editor.bedrock_creative_tabs.select_matches"),
                    COL_X + 4, MATCH_ROW_Y + 2, 0xFFFFFFFF);
        } else if (searchBox == null) {
            // Window too narrow for search; just a hint in the left margin.
            int y = SEARCH_Y;
            // The hint is wrapped to the screen width minus 12 pixels and drawn one line per font
            // height.
            for (FormattedCharSequence line : font.split(
                    Component.translatable("editor.bedrock_creative_tabs.narrow_window"), screen.width - 12)) {
                g.text(font, line, COL_X, y, 0xFFFFCC55);
                y += font.lineHeight;
            }
        }

        // Rename popup when open.
        if (renameOpen) drawRename(screen, g, mx, my);

        // Tag popup under the GUI (own band) when middle-clicked an item.
        if (tagPanelOpen) drawTags(screen, g, mx, my);
    }

    /**
     * Placing the popup here each frame keeps it in the corner after a resize. The stored position
     * feeds onMouseDown, and renamingId is non-null whenever this is reached because renameOpen is
     * set with it.
     */
    private static void drawRename(CreativeModeInventoryScreen screen, GuiGraphicsExtractor g, int mx, int my) {
        int x = renamePanelX = renameX(screen);
        int y = renamePanelY = renameY(screen);
        g.fill(RenderPipelines.GUI, x, y, x + PANEL_W, y + RENAME_H, 0xE0131314);
        g.fill(RenderPipelines.GUI, x, y, x + PANEL_W, y + 1, 0xFF7345E5);
        // The title is cut to fit PANEL_W - 10 pixels so a long group id cannot spill past the
        // panel.
        g.text(minecraft().font, minecraft().font.plainSubstrByWidth(
                Component.translatable("editor.bedrock_creative_tabs.rename", renamingId.toString()).getString(),
                PANEL_W - 10), x + 5, y + 3, 0xFFE4E5E8);
        renameZh.setX(x + 6);
        renameZh.setY(y + 18);
        renameEn.setX(x + 6);
        renameEn.setY(y + 34);
        renameZh.extractRenderState(g, mx, my, 0f);
        renameEn.extractRenderState(g, mx, my, 0f);
        // Save is drawn at y+50 and Close at y+64. onMouseDown tests exactly these offsets, so the
        // two places must change together.
        row(g, x + 6, y + 50, PANEL_W - 12, Component.translatable("editor.bedrock_creative_tabs.save"), mx, my);
        row(g, x + 6, y + 50 + ROW_H + 2, PANEL_W - 12, Component.translatable("editor.bedrock_creative_tabs.close"), mx, my);
    }

    /**
     * Geometry is recomputed every frame, and the scroll index is clamped afterwards because a
     * resize can shrink the row count.
     */
    private static void drawTags(CreativeModeInventoryScreen screen, GuiGraphicsExtractor g, int mx, int my) {
        int x = tagPanelX = tagX(screen);
        int y = tagPanelY = tagY(screen);
        int width = tagWidth(screen);
        int rows = tagPanelRows = tagRows(screen);
        int total = tagPanel.size();
        // With 20 tags and 5 rows, maxScroll is 15, so rows 15..19 form the last page.
        int maxScroll = Math.max(0, total - rows);
        tagScroll = Math.max(0, Math.min(tagScroll, maxScroll));

        // A 14-pixel header, the rows, then 4 pixels of padding; 5 rows give 78. onMouseDown and
        // onScroll use the same formula.
        int height = 14 + rows * ROW_H + 4;
        g.fill(RenderPipelines.GUI, x, y, x + width, y + height, 0xE0131314);
        g.fill(RenderPipelines.GUI, x, y, x + width, y + 1, 0xFF3C8527);
        g.text(minecraft().font, Component.translatable("editor.bedrock_creative_tabs.tags"),
                x + 5, y + 3, 0xFF6CC349);

        // Stops at the row count or at the end of the list, whichever comes first, so a short list
        // leaves blank rows.
        for (int i = 0; i < rows && tagScroll + i < total; i++) {
            int rowY = y + 14 + i * ROW_H;
            boolean hover = inRect(mx, my, x + 2, rowY, width - 12, ROW_H);
            if (hover) g.fill(RenderPipelines.GUI, x + 2, rowY, x + width - 10, rowY + ROW_H, 0x403C8527);
            // Shown as "#" plus the tag id, cut to width - 22 pixels so it stays clear of the
            // scrollbar.
            String text = "#" + tagPanel.get(tagScroll + i).location();
            g.text(minecraft().font, Component.literal(minecraft().font.plainSubstrByWidth(text, width - 22)),
                    x + 5, rowY + 2, 0xFFD0D1D4);
        }
        if (maxScroll > 0) {
            int trackY = y + 14;
            // The 4-pixel bar sits inside the rightmost 8 pixels, the strip that onMouseDown
            // excludes from row picks.
            drawScrollbar(g, x + width - 8, trackY, rows * ROW_H, tagScroll, rows, total);
        }
    }

    private static void drawScrollbar(GuiGraphicsExtractor g, int x, int y, int height, int scroll, int rows, int total) {
        g.fill(RenderPipelines.GUI, x, y, x + 4, y + height, 0x30FFFFFF);
        // The thumb is proportional to the visible share and at least 8 pixels tall. With height
        // 60, 5 rows and 20 tags it is 15 pixels, and at scroll 15 its offset is 45 * 15 / 15 =
        // 45, which reaches the bottom of the track.
        int thumb = Math.max(8, height * rows / total);
        // Math.max(1, ...) keeps the division defined even when every tag fits.
        int offset = (height - thumb) * scroll / Math.max(1, total - rows);
        g.fill(RenderPipelines.GUI, x, y + offset, x + 4, y + offset + thumb, 0xFF9A9DA3);
    }

    /**
     * Draws a button row whose hover rectangle matches the rectangle the click handlers test.
     */
    private static void row(GuiGraphicsExtractor g, int x, int y, int width, Component label, int mx, int my) {
        boolean hover = inRect(mx, my, x, y, width, ROW_H);
        g.fill(RenderPipelines.GUI, x, y, x + width, y + ROW_H, hover ? 0xFF3C8527 : 0xFF313233);
        g.text(minecraft().font, label, x + 4, y + 2, 0xFFFFFFFF);
    }

    // -- input ----------------------------------------------------------------
    @SubscribeEvent
    public static void onMouseDown(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!BctEditorState.PICKER_MODE) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen) || screen != overlayScreen) {
            return;
        }
        // Mouse coordinates are truncated to ints so they match the integer rectangles.
        int mx = (int) event.getMouseX();
        int my = (int) event.getMouseY();

        // A click anywhere else blurs the search box.
        if (searchBox != null && searchBox.isFocused()
                && !inRect(mx, my, COL_X, SEARCH_Y, COL_W, SEARCH_H)
                && !inRect(mx, my, COL_X, MATCH_ROW_Y, COL_W, ROW_H)) {
            blur(searchBox);
        }

        // Rename popup.
        if (renameOpen) {
            int x = renamePanelX;
            int y = renamePanelY;
            int left = x + 6;
            if (inRect(mx, my, left, y + 50, PANEL_W - 12, ROW_H)) {
                saveRename();
                event.setCanceled(true);
                return;
            }
            if (inRect(mx, my, left, y + 50 + ROW_H + 2, PANEL_W - 12, ROW_H)) {
                closeRename();
                event.setCanceled(true);
                return;
            }
            // The click is not cancelled, so the screen can still pass it to the edit boxes inside
            // the popup.
            if (inRect(mx, my, x, y, PANEL_W, RENAME_H)) {
                return; // inside the popup; let the boxes take focus naturally
            }
            // After closing, the click is still handled below, so it can open the tag list or
            // reach the game.
            closeRename(); // click outside the popup closes it (then falls through)
        }

        // Tag popup.
        if (tagPanelOpen) {
            int x = tagPanelX;
            int y = tagPanelY;
            int width = tagWidth(screen);
            int height = 14 + tagPanelRows * ROW_H + 4;
            if (inRect(mx, my, x, y, width, height)) {
                // Floor division puts the header above the first row at a negative row, so the
                // bounds below reject the header and the bottom padding (row equal to
                // tagPanelRows). Any click inside the panel is cancelled, even one that picks nothing.
                int row = Math.floorDiv(my - (y + 14), ROW_H);
                // the rightmost 8 pixels are the scrollbar
                if (mx < x + width - 8 && row >= 0 && row < tagPanelRows) {
                    int pick = tagScroll + row;
                    // Checked again against the list size because the visible rows can outnumber
                    // the remaining tags.
                    if (pick >= 0 && pick < tagPanel.size()) selectTag(tagPanel.get(pick), minecraft());
                }
                event.setCanceled(true);
                return;
            }
            // Closing does not consume the click; a middle-click here can immediately open a new
            // list.
            tagPanelOpen = false; // click outside closes, and falls through below
        }

        // Middle-click → tag popup.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            Slot slot = screen.getHoveredSlot();
            // Only slots with an index below PICKER_SLOTS count; any other slot behaves like an
            // empty one.
            ItemStack stack = (slot != null && slot.index < BctEditorMode.PICKER_SLOTS) ? slot.getItem() : ItemStack.EMPTY;
            // Stacks that carry a group id are skipped, so the tag list opens only for plain
            // items.
            if (!stack.isEmpty() && !stack.has(BctDataComponents.CREATIVE_GROUP_ID)) {
                // The TreeSet drops duplicate tags and orders them by their id string.
                Set<TagKey<Item>> tagSet = new TreeSet<>(Comparator.comparing(t -> t.location().toString()));
                BuiltInRegistries.ITEM.wrapAsHolder(stack.getItem()).tags().forEach(tagSet::add);
                tagPanel = List.copyOf(tagSet);
                tagPanelOpen = true;
                tagScroll = 0;
                minecraft().player.sendOverlayMessage(tagSet.isEmpty()
                        ? Component.translatable("editor.bedrock_creative_tabs.no_tags")
                        : Component.translatable("editor.bedrock_creative_tabs.tag_count", tagSet.size()));
                event.setCanceled(true);
                return;
            }
            // A middle-click that opens nothing is not cancelled and also never reaches the
            // match-button check.
            return;
        }

        // Match button → select every matching item in the current tab.
        if (searchBox != null && searchBox.visible && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT
                && inRect(mx, my, COL_X, MATCH_ROW_Y, COL_W, ROW_H)) {
            selectMatching(screen);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        // Wheel input is handled only while a tag list is open and the pointer is over it.
        if (!BctEditorState.PICKER_MODE || !tagPanelOpen) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen) || screen != overlayScreen) {
            return;
        }
        int mx = (int) event.getMouseX();
        int my = (int) event.getMouseY();
        int height = 14 + tagPanelRows * ROW_H + 4;
        if (!inRect(mx, my, tagPanelX, tagPanelY, tagWidth(screen), height)) return;
        int max = Math.max(0, tagPanel.size() - tagPanelRows);
        // With everything visible, the event is left uncancelled so the screen can scroll
        // normally.
        if (max == 0) return;
        // Only the sign is used, so each wheel event moves exactly one row. Scrolling up (positive
        // delta) lowers the index, for example from 3 to 2, clamped to 0..max.
        tagScroll = Math.max(0, Math.min(max, tagScroll - (int) Math.signum(event.getScrollDeltaY())));
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onKey(ScreenEvent.KeyPressed.Pre event) {
        if (!BctEditorState.PICKER_MODE) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen) || screen != overlayScreen) {
            return;
        }
        // Reacts only while one of this overlay's own boxes holds focus.
        if (!(screen.getFocused() instanceof EditBox box) || !isOverlayBox(box)) {
            return;
        }
        // Enter in the search box runs selectMatching, and in a rename box it saves. Enter is
        // cancelled either way, and other keys are left for the focused box.
        if (event.getKeyCode() == GLFW.GLFW_KEY_ENTER || event.getKeyCode() == GLFW.GLFW_KEY_KP_ENTER) {
            if (box == searchBox) selectMatching(screen);
            else if (renameOpen) saveRename();
            event.setCanceled(true);
        }
    }

    // R over one of the user's own groups opens the rename popup.
    @SubscribeEvent
    public static void onRenameKey(ScreenEvent.KeyPressed.Pre event) {
        // Any further key press comes after the R's own character.
        renameKeyChar = false;
        // Runs for every key press, but only an R outside any edit box, with the popup closed,
        // does anything.
        if (!BctEditorState.PICKER_MODE || renameOpen) return;
        if (!(event.getScreen() instanceof CreativeModeInventoryScreen screen) || screen != overlayScreen
                || renameZh == null || renameEn == null) {
            return;
        }
        // R typed while an edit box has focus is ordinary text, not a command.
        if (event.getKeyCode() != GLFW.GLFW_KEY_R || screen.getFocused() instanceof EditBox) return;
        Minecraft mc = Minecraft.getInstance();
        Slot slot = screen.getHoveredSlot();
        ItemStack stack = (slot != null && slot.index < BctEditorMode.PICKER_SLOTS) ? slot.getItem() : ItemStack.EMPTY;
        Identifier group = stack.get(BctDataComponents.CREATIVE_GROUP_ID);
        // Only a hovered stack that carries the id of a user group can be renamed; anything else
        // gets the hint message.
        if (group == null || !CreativeGroupLoader.isUser(group)) {
            mc.player.sendOverlayMessage(Component.translatable("editor.bedrock_creative_tabs.rename_hover_own"));
            return;
        }
        renamingId = group;
        // Both boxes are pre-filled with the stored names; a missing name shows as empty text.
        renameZh.setValue(BctGroupStore.nameIn(group, "zh_cn") == null ? "" : BctGroupStore.nameIn(group, "zh_cn"));
        renameEn.setValue(BctGroupStore.nameIn(group, "en_us") == null ? "" : BctGroupStore.nameIn(group, "en_us"));
        renameZh.setVisible(true);
        renameEn.setVisible(true);
        renameOpen = true;
        // The position is set immediately so the popup's rectangles are valid before the next
        // frame is drawn.
        int x = renamePanelX = renameX(screen);
        int y = renamePanelY = renameY(screen);
        renameZh.setX(x + 6);
        renameZh.setY(y + 18);
        renameEn.setX(x + 6);
        renameEn.setY(y + 34);
        screen.setFocused(renameZh);
        renameZh.setHighlightPos(renameZh.getValue().length());
        // The next typed character belongs to this same R press, and forwardChar uses this flag to
        // drop it.
        renameKeyChar = true;
    }

    private static void saveRename() {
        // Does nothing unless a popup is open with both boxes present.
        if (!renameOpen || renamingId == null || renameZh == null || renameEn == null) return;
        Identifier group = renamingId;
        // A blank field is passed to rename as null rather than as whitespace.
        String zh = renameZh.getValue().isBlank() ? null : renameZh.getValue();
        String en = renameEn.getValue().isBlank() ? null : renameEn.getValue();
        BctGroupStore.rename(group, zh, en);
        // Notifies CreativeGroupService as after a reload, so the new names reach its data before
        // the popup closes.
        CreativeGroupService.onGroupsReloaded();
        closeRename();
        minecraft().player.sendOverlayMessage(
                Component.translatable("editor.bedrock_creative_tabs.name_saved", group.toString()));
    }

    /**
     * Clearing renameKeyChar here means a pending R is never swallowed after the popup has closed.
     */
    private static void closeRename() {
        renameOpen = false;
        renameKeyChar = false;
        renamingId = null;
        if (renameZh != null) renameZh.setVisible(false);
        if (renameEn != null) renameEn.setVisible(false);
        blur(renameZh);
        blur(renameEn);
    }

    // -- actions --------------------------------------------------------------
    /** Selects every ungrouped item whose id/name contains the search text,
     *  within the currently selected tab (or all items when no tab is found). */
    private static void selectMatching(CreativeModeInventoryScreen screen) {
        // The query is trimmed and lowercased, and an empty query only shows a message.
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            minecraft().player.sendOverlayMessage(Component.translatable("editor.bedrock_creative_tabs.search_empty"));
            return;
        }
        // The selected tab's key is found by scanning the registry for the same instance. If there
        // is no match, the search covers the whole universe.
        CreativeModeTab current = CreativeModeInventoryScreenAccessor.bct$getSelectedTab();
        ResourceKey<CreativeModeTab> tabKey = null;
        if (current != null) {
            for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> entry
                    : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
                if (entry.getValue() == current) {
                    tabKey = entry.getKey();
                    break;
                }
            }
        }
        List<ItemStack> scope = tabKey == null ? CreativeGroupService.universe() : CreativeGroupService.universe(tabKey);
        int added = 0;
        for (ItemStack stack : scope) {
            // Empty stacks and group stacks are skipped, so only individual items are added.
            if (stack.isEmpty() || stack.has(BctDataComponents.CREATIVE_GROUP_ID)) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id == null) continue;
            String name = stack.getHoverName().getString().toLowerCase(Locale.ROOT);
            // Matches a substring of the item id or of the lowercased display name; for example,
            // "oak" matches "minecraft:oak_log". Because CHOSEN.add returns true only for new ids,
            // added counts items newly chosen rather than all matches.
            if ((id.toString().contains(query) || name.contains(query))
                    && BctEditorState.CHOSEN.add(id.toString())) {
                added++;
            }
        }
        // Focus leaves the box, and the message reports the query, the new count and the total
        // chosen.
        blur(searchBox);
        minecraft().player.sendOverlayMessage(Component.translatable(
                "editor.bedrock_creative_tabs.matches_selected", query, added, BctEditorState.CHOSEN.size()));
    }

    /**
     * Unlike selectMatching, this scans the whole universe regardless of the current tab.
     */
    private static void selectTag(TagKey<Item> tag, Minecraft mc) {
        int added = 0;
        for (ItemStack stack : CreativeGroupService.universe()) {
            if (stack.isEmpty() || !stack.is(tag)) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (BctEditorState.CHOSEN.add(id.toString())) {
                added++;
            }
        }
        mc.player.sendOverlayMessage(Component.translatable(
                "editor.bedrock_creative_tabs.tag_selected", tag.location().toString(), added, BctEditorState.CHOSEN.size()));
    }

    /**
     * Half-open bounds: the left and top edges are inside, the right and bottom edges are not.
     */
    private static boolean inRect(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Drops focus but keeps the contents. */
    private static void blur(EditBox box) {
        if (box == null) return;
        box.setFocused(false);
        // Clears focus on whatever screen is current, not only the overlay's own screen.
        Screen screen = minecraft().screen;
        if (screen != null && screen.getFocused() == box) screen.setFocused(null);
    }

    // -- text input forwarding --------------------------------------------------
    /** Relays a typed character to the focused, visible overlay box;
     *  returns whether it was consumed. */
    public static boolean forwardChar(CharacterEvent event) {
        // Returns false whenever the overlay does not own the input, so the caller can handle the
        // character normally.
        if (!BctEditorState.PICKER_MODE) return false;
        if (!(minecraft().screen instanceof CreativeModeInventoryScreen screen)
                || screen != overlayScreen) {
            return false;
        }
        // Only a visible box that belongs to this overlay receives characters.
        if (!(screen.getFocused() instanceof EditBox box) || !isOverlayBox(box) || !box.visible) {
            return false;
        }
        // The "r" of the key press that opened the rename popup is dropped, not typed into the name.
        if (renameKeyChar) {
            renameKeyChar = false;
            // Only an r or R is dropped, and only once. Any other character clears the flag and is
            // typed normally.
            if (Character.toLowerCase(event.codepoint()) == 'r') return true;
        }
        return box.charTyped(event);
    }

    /**
     * Relays IME composition updates under the same ownership checks as forwardChar, without the R
     * handling.
     */
    public static boolean forwardPreedit(PreeditEvent event) {
        if (!BctEditorState.PICKER_MODE) return false;
        if (!(minecraft().screen instanceof CreativeModeInventoryScreen screen)
                || screen != overlayScreen) {
            return false;
        }
        if (!(screen.getFocused() instanceof EditBox box) || !isOverlayBox(box) || !box.visible) {
            return false;
        }
        return box.preeditUpdated(event);
    }

    private static boolean isOverlayBox(EditBox box) {
        // Compares references, so a null field never matches a real box.
        return box == searchBox || box == renameZh || box == renameEn;
    }

    /**
     * Shorthand for the client instance used throughout.
     */
    private static Minecraft minecraft() {
        return Minecraft.getInstance();
    }
}
