/*
 * Keeps user-made creative groups as JSON files under the game directory and their display names
 * in per-locale language overlay files, and can pack both into a resource pack zip. The group
 * folder under groups is the id's namespace, and the file path below it, minus .json, is the id's
 * path. A static name cache is rebuilt by load() and kept in step by rename() and delete(), so
 * nameOf() gives null until load() has run. Every file write goes to a .tmp sibling first and is
 * then moved over the target. Paths come from root(), which needs the running Minecraft client.
 */
package com.fenvonex.bct.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenvonex.bct.BedrockCreativeTabs;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackFormat;

/**
 * Shared persistence for the BCT live editor: group JSON files ({@code
 * config/bedrock_creative_tabs/groups/<namespace>/<path>.json}) and the language
 * overlay ({@code .../lang/<locale>.json}, flat {@code creative_group.<ns>.<path>} keys).
 */
public final class BctGroupStore {
    private static final String ROOT = "config/bedrock_creative_tabs";
    /**
     * Used by id() when no namespace is given, and as the namespace for every language file in the
     * exported pack.
     */
    private static final String DEFAULT_NAMESPACE = "bct_user";
    /**
     * HTML escaping is off, so characters such as < or & in names stay literal in the written
     * JSON.
     */
    private static final GsonBuilder GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping();

    /** Display name per group id. */
    private static final Map<Identifier, String> names = new LinkedHashMap<>();

    /** Runtime id for a user group: {@code namespace}, else {@value #DEFAULT_NAMESPACE}. */
    public static Identifier id(String namespace, String path) {
        // For example, id(null, "tools") and id("  ", "tools") both give bct_user:tools.
        return Identifier.fromNamespaceAndPath(namespace == null || namespace.isBlank() ? DEFAULT_NAMESPACE : namespace, path);
    }

    public static String nameOf(Identifier id) {
        // Reads only the cache, with no file access.
        return names.get(id);
    }

    /** The name this group would have in {@code locale} (overlay file only, not the merged name). */
    public static String nameIn(Identifier id, String locale) {
        return readLang(locale, id);
    }

    /** Sets the overlay name for {@code zh_cn} and/or {@code en_us}; null leaves a locale unchanged. */
    public static void rename(Identifier id, String zh, String en) {
        // Each locale is written on its own, and then refreshName re-reads the files. The cache
        // therefore matches the disk even if one write failed and was logged.
        if (zh != null) writeLang("zh_cn", id, zh);
        if (en != null) writeLang("en_us", id, en);
        refreshName(id);
    }

    private static void refreshName(Identifier id) {
        // Uses the same zh_cn-then-en_us order as load(), so both paths give the same name.
        String name = readLang("zh_cn", id);
        if (name == null) name = readLang("en_us", id);
        if (name == null) names.remove(id);
        else names.put(id, name);
    }

    /** Loads every user group JSON keyed by id and refreshes the display names from the overlay. */
    public static Map<Identifier, CreativeGroup> load() {
        Map<Identifier, CreativeGroup> loaded = new LinkedHashMap<>();
        Path groups = root().resolve("groups");
        // Returns before the cache is cleared, so names from an earlier load stay when the groups
        // folder is missing.
        if (!Files.isDirectory(groups)) return loaded;
        try (Stream<Path> namespaces = Files.list(groups)) {
            // Only folders directly under groups count as namespaces. Loose JSON files at that
            // level are ignored here.
            for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                String namespace = nsDir.getFileName().toString();
                try (Stream<Path> files = Files.walk(nsDir)) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                        // Backslashes become slashes for Windows paths. For example,
                        // groups/bct_user/tools/axes.json gives relative "tools/axes.json", then
                        // path "tools/axes", then id bct_user:tools/axes.
                        String relative = nsDir.relativize(file).toString().replace('\\', '/');
                        String path = relative.substring(0, relative.length() - ".json".length());
                        Identifier id = Identifier.tryBuild(namespace, path);
                        // A file or folder name that is no valid id is skipped, and the walk goes on.
                        if (id == null) {
                            BedrockCreativeTabs.LOGGER.warn("BCT editor: {} is not named as a group id", file);
                            continue;
                        }
                        read(file).ifPresentOrElse(
                                group -> loaded.put(id, group),
                                () -> BedrockCreativeTabs.LOGGER.warn("BCT editor: {} did not parse as a creative group", file));
                    }
                }
            }
        } catch (Exception e) {
            // An I/O error stops the rest of the walk. Groups already read are still returned, and
            // their names are still rebuilt below.
            BedrockCreativeTabs.LOGGER.warn("BCT editor: failed to read {}", groups, e);
        }
        // The cache is rebuilt only for ids that loaded, so entries for removed or unparsable
        // files drop out.
        names.clear();
        for (Identifier id : loaded.keySet()) {
            String name = readLang("zh_cn", id);
            if (name == null) name = readLang("en_us", id);
            if (name != null) names.put(id, name);
        }
        BedrockCreativeTabs.LOGGER.info("BCT editor: loaded {} group(s) from {}", loaded.size(), groups);
        return loaded;
    }

    /** Writes a group JSON and then its overlay names via {@link #rename}. Returns the file, or null if it could not be resolved. */
    public static Path save(Identifier id, CreativeGroup group, String nameZh, String nameEn) {
        Path file = null;
        try {
            // Encoding runs before file is set. A codec error therefore writes nothing and returns
            // null.
            JsonElement json = CreativeGroup.CODEC.encodeStart(JsonOps.INSTANCE, group).getOrThrow();
            file = groupFile(id);
            write(file, GSON.create().toJson(json) + "\n");
            // Names are written only after the group JSON is in place. A null name leaves that
            // locale as it is.
            rename(id, nameZh, nameEn);
        } catch (Exception e) {
            BedrockCreativeTabs.LOGGER.error("BCT editor: could not write {}", id, e);
        }
        // A failure in write or rename still returns the resolved path, because file is set before
        // them.
        return file;
    }

    /** Deletes the group's JSON and its overlay lang entries. Returns whether a file was removed. */
    public static boolean delete(Identifier id) {
        try {
            // The overlay keys and cache entry are cleared only when a file was actually removed.
            // An id with no file leaves its names untouched.
            boolean removed = Files.deleteIfExists(groupFile(id));
            if (removed) {
                writeLang("zh_cn", id, null);
                writeLang("en_us", id, null);
                names.remove(id);
            }
            return removed;
        } catch (Exception e) {
            BedrockCreativeTabs.LOGGER.warn("BCT editor: could not delete {}", id, e);
            return false;
        }
    }

    public static Path root() {
        // Resolved again on each call from the client's current game directory.
        return Minecraft.getInstance().gameDirectory.toPath().resolve(ROOT);
    }

    public static int countGroups() {
        Path groups = root().resolve("groups");
        if (!Files.isDirectory(groups)) return 0;
        try (Stream<Path> walk = Files.walk(groups)) {
            // Counts every .json at any depth, including files that load() skips for bad ids or
            // failed parsing. An I/O error counts as 0.
            return (int) walk.filter(p -> p.toString().endsWith(".json")).count();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Exports every saved group + language file into a resource pack zip at
     * {@code gameDir/resourcepacks/BCT_groups.zip}. Returns the
     * written file, or null on failure.
     */
    public static Path exportPack() {
        Path out = Minecraft.getInstance().gameDirectory.toPath().resolve("resourcepacks").resolve("BCT_groups.zip");
        // The zip is built in this temp file and moved over the old pack only after the stream has
        // closed. A failed export therefore keeps the previous pack.
        Path temp = out.resolveSibling(out.getFileName() + ".tmp");
        try {
            Files.createDirectories(out.getParent());
        } catch (Exception e) {
            BedrockCreativeTabs.LOGGER.error("BCT editor: could not create export directory {}", out.getParent(), e);
            return null;
        }
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(temp))) {
            put(zip, "pack.mcmeta", packMetadata());
            Path groups = root().resolve("groups");
            if (Files.isDirectory(groups)) {
                try (Stream<Path> namespaces = Files.list(groups)) {
                    for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                        String namespace = nsDir.getFileName().toString();
                        try (Stream<Path> files = Files.walk(nsDir)) {
                            for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                                String relative = nsDir.relativize(file).toString().replace('\\', '/');
                                // Files are copied as text, not re-parsed. For example,
                                // groups/bct_user/tools/axes.json becomes
                                // assets/bct_user/bedrock_creative_tabs/creative_group/tools/axes.json.
                                put(zip, "assets/" + namespace + "/bedrock_creative_tabs/creative_group/" + relative, Files.readString(file, StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            }
            Path lang = root().resolve("lang");
            if (Files.isDirectory(lang)) {
                try (Stream<Path> files = Files.list(lang)) {
                    // Only files directly in the lang folder are taken, and all go under the
                    // bct_user namespace. Their keys still carry each group's own namespace.
                    for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList())
                        put(zip, "assets/" + DEFAULT_NAMESPACE + "/lang/" + file.getFileName(), Files.readString(file, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            BedrockCreativeTabs.LOGGER.error("BCT editor: export to {} failed", out, e);
            return null;
        }
        try {
            // Runs after the try-with-resources has closed the zip, so the archive is complete
            // before it replaces the target.
            Files.move(temp, out, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            BedrockCreativeTabs.LOGGER.error("BCT editor: could not move export into place at {}", out, e);
            return null;
        }
        // The count comes from a fresh walk of the groups folder, not from the entries written.
        BedrockCreativeTabs.LOGGER.info("BCT editor: exported {} group(s) to {}", countGroups(), out);
        return out;
    }

    private static String packMetadata() {
        // pack_format depends on the game version, so let vanilla fill it in.
        PackFormat version = SharedConstants.getCurrentVersion().packVersion(PackType.CLIENT_RESOURCES);
        // The version's minor range is encoded by vanilla's pack codec into the "pack" object, and
        // the description is added to that object afterwards.
        JsonObject pack = PackFormat.packCodec(PackType.CLIENT_RESOURCES)
                .codec().encodeStart(JsonOps.INSTANCE, version.minorRange()).getOrThrow().getAsJsonObject();
        pack.addProperty("description", "Bedrock Creative Tabs groups - created in game");
        JsonObject root = new JsonObject();
        root.add("pack", pack);
        return GSON.create().toJson(root) + "\n";
    }

    private static void put(ZipOutputStream zip, String path, String text) throws Exception {
        // Writes one UTF-8 entry per call. Entries are closed one by one so the next putNextEntry
        // starts cleanly.
        zip.putNextEntry(new ZipEntry(path));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static Path groupFile(Identifier id) {
        // This is the inverse of load()'s mapping, so bct_user:tools/axes maps to
        // groups/bct_user/tools/axes.json.
        return root().resolve("groups").resolve(id.getNamespace()).resolve(id.getPath() + ".json");
    }

    private static Optional<CreativeGroup> read(Path file) {
        try {
            // Read errors, JSON syntax errors and codec errors all become an empty Optional,
            // because result() is empty when decoding failed.
            DataResult<CreativeGroup> decoded = CreativeGroup.CODEC.parse(JsonOps.INSTANCE,
                    JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
            return decoded.result();
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public static String key(Identifier id) {
        // Slashes in the path become dots, so bct_user:tools/axes gives
        // creative_group.bct_user.tools.axes.
        return id.toLanguageKey("creative_group");
    }

    private static String readLang(String locale, Identifier id) {
        JsonObject table = langTable(locale);
        JsonElement value = table == null ? null : table.get(key(id));
        // Objects, arrays and JSON null count as no name. A number becomes its string form.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /**
     * Re-reads the whole table, changes one key and rewrites the file. A null name removes the key
     * instead of writing it.
     */
    private static void writeLang(String locale, Identifier id, String name) {
        Path file = root().resolve("lang").resolve(locale + ".json");
        try {
            JsonObject table = langTable(locale);
            // A null table means a missing or unparsable file. A missing one starts as a fresh
            // object; an unparsable one is kept as it is, and the change fails.
            if (table == null && Files.exists(file)) throw new IOException(file + " is not a JSON object");
            if (table == null) table = new JsonObject();
            if (name == null) table.remove(key(id));
            else table.addProperty(key(id), name);
            write(file, GSON.create().toJson(table) + "\n");
        } catch (Exception e) {
            BedrockCreativeTabs.LOGGER.warn("BCT editor: could not write {}", file, e);
        }
    }

    private static JsonObject langTable(String locale) {
        Path file = root().resolve("lang").resolve(locale + ".json");
        // Returns null for a missing file, a file that is not regular, an unreadable file, or JSON
        // that is not an object.
        if (!Files.isRegularFile(file)) return null;
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(Path file, String text) throws Exception {
        // Creates the lang or namespace folders on the first save. The move then replaces the
        // whole file, so readers see either the old content or the new.
        Files.createDirectories(file.getParent());
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, text, StandardCharsets.UTF_8);
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private BctGroupStore() {
    }
}
