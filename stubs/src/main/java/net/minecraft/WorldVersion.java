// Stand-in of the game's WorldVersion: the running version's pack versions.
package net.minecraft;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

public record WorldVersion(PackFormat resourcePackVersion, PackFormat dataPackVersion) {
    public PackFormat packVersion(PackType type) {
        return type == PackType.CLIENT_RESOURCES ? resourcePackVersion : dataPackVersion;
    }
}
