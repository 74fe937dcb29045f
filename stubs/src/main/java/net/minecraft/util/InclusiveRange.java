// Stand-in of the game's InclusiveRange: a minimum and a maximum, both included.
package net.minecraft.util;

public record InclusiveRange<T>(T minInclusive, T maxInclusive) {
}
