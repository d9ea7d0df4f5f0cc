// Stand-in for DFU's K1: marks a type-constructor witness.
package com.mojang.datafixers.kinds;

public interface K1 {
}
