// Stand-in for Minecraft's Util: the background executor runs tasks at once, on the caller's thread, so runs are deterministic.
package net.minecraft.util;

import java.util.concurrent.Executor;

public final class Util {
    private Util() {
    }

    public static Executor backgroundExecutor() {
        return Runnable::run;
    }
}
