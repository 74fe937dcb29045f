// Stand-in of the game's creative inventory: tabs above the window, 45 grid slots (9 x 5) over the
// selected tab's items with the wheel scrolling rows, the hotbar after them, and the search tab's own
// search box, which alone receives typed characters.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.PreeditEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private static CreativeModeTab selectedTab = CreativeModeTabs.getDefaultTab();
    private EditBox searchBox;

    public CreativeModeInventoryScreen(LocalPlayer player, FeatureFlagSet enabledFeatures, boolean displayOperatorCreativeTab) {
        super(new ItemPickerMenu());
        imageWidth = 195;
        imageHeight = 136;
        CreativeModeTabs.tryRebuildTabContents(enabledFeatures, displayOperatorCreativeTab, Minecraft.getInstance().level.registryAccess());
    }

    @Override
    protected void init() {
        super.init();
        searchBox = addWidget(new EditBox(font, leftPos + 82, topPos + 6, 80, 9, Component.translatable("itemGroup.search")));
        selectTab(selectedTab);
    }

    private List<CreativeModeTab> tabs() {
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tabs::add);
        return tabs;
    }

    /** The tab under the mouse, or null; tab k sits above the window at x = leftPos + 27k. */
    private CreativeModeTab tabAt(double x, double y) {
        // All tabs sit in one row above the window here; the game puts tabs in rows above and
        // below the window and pages them when there are many.
        int k = (int) Math.floor((x - leftPos) / 27);
        return y >= topPos - 28 && y < topPos && x >= leftPos && k < tabs().size() && x - leftPos - 27 * k < 26 ? tabs().get(k) : null;
    }

    /** The stand-in's position of a tab, for input lines that name one. */
    public int[] tabPosition(String path) {
        List<CreativeModeTab> tabs = tabs();
        for (int k = 0; k < tabs.size(); k++)
            if (BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tabs.get(k)).getPath().equals(path))
                return new int[]{leftPos + 27 * k + 13, topPos - 14};
        return null;
    }

    private void selectTab(CreativeModeTab tab) {
        selectedTab = tab;
        menu.scrollRow = 0;
        searchBox.setVisible(tab.getType() == CreativeModeTab.Type.SEARCH);
        searchBox.setFocused(searchBox.visible);
        refreshContents();
    }

    private void refreshContents() {
        menu.items.clear();
        // The search tab filters by display name only, unlike the game's search, which also
        // matches tooltips and tags.
        String query = searchBox.getValue().toLowerCase(Locale.ROOT);
        for (ItemStack stack : selectedTab.getDisplayItems())
            if (selectedTab.getType() != CreativeModeTab.Type.SEARCH || stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query))
                menu.items.add(stack);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        CreativeModeTab tab = tabAt(x, y);
        if (tab == null) return super.mouseClicked(x, y, button);
        selectTab(tab);
        return true;
    }

    @Override
    protected void slotClicked(Slot slot, int button) {
        // The mouse button is ignored; the game's creative screen also handles shift-clicks,
        // middle-click cloning and dropping items.
        ItemStack carried = menu.getCarried();
        if (slot.index >= 45) {
            menu.setCarried(slot.getItem());
            slot.set(carried);
        } else {
            menu.setCarried(carried.isEmpty() ? slot.getItem().copy() : ItemStack.EMPTY);
        }
    }

    @Override
    public boolean mouseScrolled(double x, double y, double deltaY) {
        int maxRow = Math.max(0, (menu.items.size() + 8) / 9 - 5);
        menu.scrollRow = Math.max(0, Math.min(maxRow, menu.scrollRow - (int) Math.signum(deltaY)));
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (selectedTab.getType() == CreativeModeTab.Type.SEARCH && key != 256 && getFocused() == null) {
            if (searchBox.keyPressed(key)) refreshContents();
            return true;
        }
        return super.keyPressed(key);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (selectedTab.getType() != CreativeModeTab.Type.SEARCH || !searchBox.charTyped(event)) return false;
        refreshContents();
        return true;
    }

    @Override
    public boolean preeditUpdated(PreeditEvent event) {
        return selectedTab.getType() == CreativeModeTab.Type.SEARCH && searchBox.preeditUpdated(event);
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        List<CreativeModeTab> tabs = tabs();
        for (int k = 0; k < tabs.size(); k++) {
            int x = leftPos + 27 * k;
            graphics.fill(RenderPipelines.GUI, x, topPos - 28, x + 26, topPos, tabs.get(k) == selectedTab ? 0xFFC6C6C6 : 0xFF8B8B8B);
            graphics.text(font, tabs.get(k).getDisplayName(), x + 2, topPos - 18, 0xFF404040);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.text(font, selectedTab.getDisplayName(), leftPos + 8, topPos + 6, 0xFF404040);
        searchBox.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
        public final List<ItemStack> items = new ArrayList<>();
        int scrollRow;

        ItemPickerMenu() {
            for (int i = 0; i < 45; i++)
                slots.add(new Slot(i, 9 + i % 9 * 18, 18 + i / 9 * 18) {
                    @Override
                    public ItemStack getItem() {
                        int at = scrollRow * 9 + index;
                        return at < items.size() ? items.get(at) : ItemStack.EMPTY;
                    }
                });
            for (int i = 0; i < 9; i++) slots.add(new Slot(45 + i, 9 + i * 18, 112));
        }
    }
}
