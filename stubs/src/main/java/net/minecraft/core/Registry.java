// Stand-in of the game's registries: values by id, in registration order, with tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final T defaultValue;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public <V extends T> V register(Identifier id, V value) {
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate " + key.identifier() + " " + id);
        byValue.put(value, id);
        return value;
    }

    public void bindTag(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, t -> new ArrayList<>()).add(value);
    }

    /**
     * An unregistered value gives null here even in the item registry, while the game's defaulted
     * item registry gives its default key, minecraft:air.
     */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public T getValue(Identifier id) {
        return byId.getOrDefault(id, defaultValue);
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(id -> ResourceKey.create(key, id));
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        byId.forEach((id, value) -> entries.put(ResourceKey.create(key, id), value));
        return entries.entrySet();
    }

    public Holder<T> wrapAsHolder(T value) {
        Set<TagKey<T>> in = new LinkedHashSet<>();
        tags.forEach((tag, values) -> {
            if (values.contains(value)) in.add(tag);
        });
        return new Holder<>(value, in);
    }

    public Stream<HolderSet.Named<T>> getTags() {
        return tags.entrySet().stream().map(e -> new HolderSet.Named<>(e.getKey(), List.copyOf(e.getValue())));
    }

    public Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> byId.containsKey(id) ? DataResult.success(byId.get(id))
                : DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + id), this::getKey);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
