// Stand-in of the game's PreeditEvent: text an input method is still composing.
package net.minecraft.client.input;

public record PreeditEvent(String text, int caret) {
}
