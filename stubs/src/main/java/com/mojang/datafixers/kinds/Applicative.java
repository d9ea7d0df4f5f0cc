// Stand-in for DFU's Applicative: combines up to three Apps with a function.
package com.mojang.datafixers.kinds;

import java.util.function.BiFunction;

import com.mojang.datafixers.util.Function3;

public interface Applicative<F extends K1> {
    <A, B, R> App<F, R> ap2(BiFunction<A, B, R> f, App<F, A> a, App<F, B> b);

    <A, B, C, R> App<F, R> ap3(Function3<A, B, C, R> f, App<F, A> a, App<F, B> b, App<F, C> c);
}
