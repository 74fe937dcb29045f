// Stand-in of the game's FeatureFlagSet: the stand-in world has no experimental features.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
