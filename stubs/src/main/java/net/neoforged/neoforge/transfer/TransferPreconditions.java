// Stand-in for NeoForge's TransferPreconditions: only what the mods use.
package net.neoforged.neoforge.transfer;

public final class TransferPreconditions {
    private TransferPreconditions() {
    }

    public static void checkNonNegative(int amount) {
        if (amount < 0) throw new IllegalArgumentException("Expected a non-negative amount, got " + amount);
    }
}
