// Stand-in of the game's HolderLookup: Provider stands for a world's registries.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
