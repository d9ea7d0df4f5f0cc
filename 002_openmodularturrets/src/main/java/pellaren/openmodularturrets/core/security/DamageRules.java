package pellaren.openmodularturrets.core.security;

import java.util.Optional;

import pellaren.omlib.core.security.PlayerIdentity;
import pellaren.omlib.core.security.SecurityEnvironment;
import pellaren.omlib.core.security.TrustManager;

/**
 * Whom a turret's hit may hurt. Turret projectiles are never hit. A player, or a pet through its
 * owner, is spared when they own the base; trusted players and players on the owner's team are
 * spared unless the environment lets trusted players be damaged. Without a known base nobody is
 * spared, as there is no trust list to go by.
 */
public final class DamageRules {

    /** What was hit. */
    public sealed interface Victim {

        record Projectile() implements Victim {
        }

        record Player(PlayerIdentity player) implements Victim {
        }

        record Pet(PlayerIdentity owner) implements Victim {
        }

        record Other() implements Victim {
        }
    }

    private DamageRules() {
    }

    public static boolean canDamage(Optional<TrustManager> baseTrust, Victim victim) {
        if (victim instanceof Victim.Projectile) {
            return false;
        }
        PlayerIdentity player = victim instanceof Victim.Player hit ? hit.player()
                : victim instanceof Victim.Pet pet ? pet.owner() : null;
        if (player == null || baseTrust.isEmpty()) {
            return true;
        }
        TrustManager trust = baseTrust.get();
        PlayerIdentity owner = trust.getOwner();
        if (owner != null && owner.is(player.uuid())) {
            return false;
        }
        SecurityEnvironment env = trust.getEnvironment();
        Optional<String> ownerTeam = owner == null ? Optional.empty() : env.getTeam(owner.uuid(), owner.name());
        boolean friend = trust.isOwnerOrTrusted(player)
                || ownerTeam.isPresent() && ownerTeam.equals(env.getTeam(player.uuid(), player.name()));
        return !friend || env.damageTrustedPlayers();
    }
}
