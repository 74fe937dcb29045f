// Stand-in of the game's FormattedCharSequence: one laid-out line of text.
package net.minecraft.util;

/**
 * Plain text here; the game's is an interface that feeds styled characters to a sink.
 */
public record FormattedCharSequence(String text) {
}
