// Stand-in of the game's PreparableReloadListener: something reloaded with the resources.
package net.minecraft.server.packs.resources;

/**
 * No methods here; the game's declares a reload method.
 */
public interface PreparableReloadListener {
}
