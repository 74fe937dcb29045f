// Stand-in of the game's OptionInstance: one option's value.
package net.minecraft.client;

/**
 * Fixed value, unlike the game's settable options.
 */
public record OptionInstance<T>(T get) {
}
