// Stand-in of the game's GuiGraphicsExtractor: records what a frame draws, by position, as text lines.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    public void fill(RenderPipeline pipeline, int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("box %d,%d-%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add(String.format("text %d,%d \"%s\"", x, y, text));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color);
    }

    /** Draws an item at a slot position; a stack with data components lists them. */
    public void item(ItemStack stack, int x, int y) {
        drawn.add(String.format("item %d,%d %s \"%s\"%s", x, y, BuiltInRegistries.ITEM.getKey(stack.getItem()),
                stack.getHoverName().getString(), stack.components()));
    }
}
