// Stand-in of the game's ClientLevel: the joined world's features and registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.flag.FeatureFlagSet;

public class ClientLevel {
    private final FeatureFlagSet features = new FeatureFlagSet();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };

    public FeatureFlagSet enabledFeatures() {
        return features;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }
}
