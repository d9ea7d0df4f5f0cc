package pellaren.omlib.security;

/**
 * The server's ownership rules, read on every call so that a reloaded config applies at once.
 */
public interface OwnershipSettings {

    boolean fakePlayersCanClaim();

    /** How many connected blocks one claim may take. */
    int claimSpreadLimit();

    boolean operatorsCanAccessOwnedBlocks();

    boolean damageTrustedPlayers();
}
