// Stand-in of DataFixerUpper's MapCodec: (de)serializes part of a map; codec() makes it a whole object.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Decoding takes a plain Map of keys to values, and encoding writes into a Map and returns an
     * error or null, where DataFixerUpper's MapCodec works on a MapLike and a RecordBuilder.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds this value's entries to {@code out}; returns an error message or null. */
    public abstract <T> String encode(A value, DynamicOps<T> ops, Map<String, T> out);

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T raw = input.get(name);
                if (raw == null) return optional ? new DataResult<>(defaultValue, null)
                        : DataResult.error(() -> "No key " + name + " in " + input.keySet());
                DataResult<A> value = codec.parse(ops, raw);
                return value.message() == null ? value : DataResult.error(() -> name + ": " + value.message());
            }

            @Override
            public <T> String encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                if (value == null || optional && value.equals(defaultValue)) return null;
                DataResult<T> encoded = codec.encodeStart(ops, value);
                if (encoded.message() == null) out.put(name, encoded.value());
                return encoded.message();
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).map(to);
            }

            @Override
            public <T> String encode(S value, DynamicOps<T> ops, Map<String, T> out) {
                return self.encode(from.apply(value), ops, out);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                Map<String, T> out = new LinkedHashMap<>();
                String error = self.encode(value, ops, out);
                return error == null ? DataResult.success(ops.createMap(out)) : DataResult.error(() -> error);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map));
            }
        };
    }
}
