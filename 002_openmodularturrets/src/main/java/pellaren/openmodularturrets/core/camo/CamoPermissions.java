package pellaren.openmodularturrets.core.camo;

import pellaren.omlib.core.security.PlayerInfo;
import pellaren.omlib.core.security.TrustManager;

/**
 * Who may change a host's disguise and light.
 */
public final class CamoPermissions {

    private CamoPermissions() {
    }

    /** On a base, the disguise is an admin matter, as its camouflage button is admin-only. */
    public static boolean canSetDisguise(TrustManager trust, PlayerInfo player) {
        return trust.isAdmin(player);
    }

    /** The light goes with the disguise: admins only. */
    public static boolean canChangeLight(TrustManager trust, PlayerInfo player) {
        return trust.isAdmin(player);
    }

    /** A camo trap is managed by anyone it knows: its owner and every trusted player, at any level. */
    public static boolean canManageTrap(TrustManager trust, PlayerInfo player) {
        return trust.getAccessLevel(player).isPresent();
    }
}
