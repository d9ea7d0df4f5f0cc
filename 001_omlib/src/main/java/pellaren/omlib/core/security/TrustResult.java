package pellaren.omlib.core.security;

/** The outcome of a change to a trust list. */
public enum TrustResult {
    SUCCESS,
    NO_PERMISSION,
    IS_OWNER,
    ALREADY_TRUSTED,
    NOT_FOUND,
    UNCHANGED
}
