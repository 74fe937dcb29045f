// Stand-in of the game's ResourceManager: assets/<namespace>/... of the packs, later packs on top.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = packs;
    }

    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (Path pack : packs)
            try (Stream<Path> dirs = Files.list(pack.resolve("assets"))) {
                dirs.filter(Files::isDirectory).forEach(d -> namespaces.add(d.getFileName().toString().replace("/", "")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        return namespaces;
    }

    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stack = new ArrayList<>();
        for (Path pack : packs) {
            Path file = pack.resolve("assets/" + id.getNamespace() + "/" + id.getPath());
            if (Files.isRegularFile(file)) stack.add(new Resource(file));
        }
        return stack;
    }

    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Path pack : packs)
            for (String namespace : new ResourceManager(List.of(pack)).getNamespaces()) {
                Path dir = pack.resolve("assets/" + namespace + "/" + directory);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(Files::isRegularFile).forEach(file -> {
                        // As in the game, a file whose name is no valid id is left out.
                        Identifier id = Identifier.tryBuild(namespace, directory + "/" + dir.relativize(file).toString().replace('\\', '/'));
                        if (id != null && filter.test(id)) found.put(id, new Resource(file));
                    });
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        return found;
    }
}
