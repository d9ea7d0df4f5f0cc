// Stand-in for NeoForge's TransactionContext: only what the mods use.
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction that journals enrol in; only {@link Transaction} implements it. */
public interface TransactionContext {
}
