// Stand-in for DFU's DynamicOps: converts between a format and the plain tree the stand-in codecs use
// (String, Number, int[], List<Object>, Map<String, Object>).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T fromTree(Object tree);

    Object toTree(T value);
}
