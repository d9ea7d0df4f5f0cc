// Stand-in for DFU's App: a value of type A inside the constructor F.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
