// Stand-in for DFU's MapCodec: encodes a value as fields of a map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Works on plain Java maps, unlike DFU's MapCodec, which is an abstract class that encodes through
 * a DynamicOps and a RecordBuilder and decodes from a MapLike.
 */
public interface MapCodec<A> {
    DataResult<Map<String, Object>> encode(A value, Map<String, Object> out);

    DataResult<A> decode(Map<String, Object> in);

    static <A> MapCodec<A> of(BiFunction<? super A, Map<String, Object>, DataResult<Map<String, Object>>> encode,
                              Function<Map<String, Object>, DataResult<A>> decode) {
        return new MapCodec<>() {
            public DataResult<Map<String, Object>> encode(A value, Map<String, Object> out) { return encode.apply(value, out); }
            public DataResult<A> decode(Map<String, Object> in) { return decode.apply(in); }
        };
    }

    static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    static <A> MapCodec<A> unit(Supplier<A> value) {
        return of((v, out) -> DataResult.success(out), in -> DataResult.success(value.get()));
    }

    /** Reads and writes the codec's map form straight into the surrounding map. */
    static <A> MapCodec<A> assumeMapUnsafe(Codec<A> codec) {
        return of((value, out) -> codec.write(value).flatMap(t -> {
            if (!(t instanceof Map)) return DataResult.error(() -> "Not a map: " + t);
            out.putAll(Codec.asMap(t));
            return DataResult.success(out);
        }), in -> codec.read(new LinkedHashMap<>(in)));
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((s, out) -> encode(from.apply(s), out), in -> decode(in).map(to));
    }

    default Codec<A> codec() {
        return Codec.of(value -> encode(value, new LinkedHashMap<>()).map(m -> m),
                t -> t instanceof Map ? decode(Codec.asMap(t)) : DataResult.error(() -> "Not a map: " + t));
    }
}
