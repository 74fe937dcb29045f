// Stand-in of the game's HolderSet: Named is a tag with its values.
package net.minecraft.core;

import java.util.List;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    record Named<T>(TagKey<T> key, List<T> values) implements HolderSet<T> {
    }
}
