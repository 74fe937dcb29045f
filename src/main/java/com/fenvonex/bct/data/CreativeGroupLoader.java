/*
 * Keeps the client's table of creative groups and rebuilds it on every client resource reload.
 * reload clears the table and parses each group JSON under the pack directory into it. It then
 * layers the user's saved groups on top with putUser, and last it has CreativeGroupService rebuild
 * the tabs. groups, isUser, putUser and removeUser share the two static collections, which the
 * editor can change between reloads.
 */
package com.fenvonex.bct.data;

import com.fenvonex.bct.BedrockCreativeTabs;
import com.fenvonex.bct.runtime.CreativeGroupService;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;

/**
 * The loaded creative groups: on each client resource reload, every
 * {@code assets/<namespace>/bedrock_creative_tabs/creative_group/**.json} of the resource packs (the
 * layout {@code /bct export} writes), then the user's own groups from {@link BctGroupStore}, which
 * replace a pack group of the same id. Only the latter are the user's.
 */
@EventBusSubscriber(value = Dist.CLIENT)
public final class CreativeGroupLoader {
    private static final String DIRECTORY = "bedrock_creative_tabs/creative_group";
    /** Groups by id, in load order (which decides ties of priority). */
    private static final Map<Identifier, CreativeGroup> GROUPS = new LinkedHashMap<>();
    /**
     * Holds the ids whose current group came from BctGroupStore or putUser; pack groups are never
     * in it, so removeUser cannot drop them.
     */
    private static final Set<Identifier> USER = new HashSet<>();

    private CreativeGroupLoader() {
    }

    public static Map<Identifier, CreativeGroup> groups() {
        // This is a read-only live view, so later puts and removes show through it.
        return Collections.unmodifiableMap(GROUPS);
    }

    public static boolean isUser(Identifier id) {
        return USER.contains(id);
    }

    public static void putUser(Identifier id, CreativeGroup group) {
        // Replacing a pack group of the same id keeps that id's old place in the LinkedHashMap, so
        // the user's version inherits the pack group's tie-break order.
        GROUPS.put(id, group);
        USER.add(id);
    }

    public static void removeUser(Identifier id) {
        if (USER.remove(id)) GROUPS.remove(id);
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddClientReloadListenersEvent event) {
        event.addListener(Identifier.fromNamespaceAndPath(BedrockCreativeTabs.MOD_ID, "creative_groups"),
                (ResourceManagerReloadListener) CreativeGroupLoader::reload);
    }

    private static void reload(ResourceManager resources) {
        GROUPS.clear();
        USER.clear();
        resources.listResources(DIRECTORY, file -> file.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            // The id is the path between the directory and .json, e.g.
            // a:bedrock_creative_tabs/creative_group/lo.json becomes a:lo, and a sub-folder stays
            // in the path.
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            try (Reader reader = resource.openAsReader()) {
                // A file that fails to decode is logged and skipped; parse errors and unreadable
                // files land in the catch, so one bad file never stops the rest.
                CreativeGroup.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).result().ifPresentOrElse(
                        group -> GROUPS.put(id, group),
                        () -> BedrockCreativeTabs.LOGGER.warn("BCT: {} did not parse as a creative group", file));
            } catch (Exception e) {
                BedrockCreativeTabs.LOGGER.warn("BCT: could not read {}", file, e);
            }
        });
        BctGroupStore.load().forEach(CreativeGroupLoader::putUser);
        BedrockCreativeTabs.LOGGER.info("BCT: loaded {} creative group(s), {} of them the user's", GROUPS.size(), USER.size());
        // Called last, so the tabs are rebuilt from the complete table.
        CreativeGroupService.onGroupsReloaded();
    }
}
