// Stand-in of the game's SharedConstants: the version of the stand-in game.
package net.minecraft;

import net.minecraft.server.packs.metadata.pack.PackFormat;

public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion(new PackFormat(84, 0), new PackFormat(101, 1));

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }

    private SharedConstants() {
    }
}
