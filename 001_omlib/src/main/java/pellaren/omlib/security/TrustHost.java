package pellaren.omlib.security;

import net.minecraft.world.entity.player.Player;

import pellaren.omlib.core.security.PlayerIdentity;
import pellaren.omlib.core.security.TrustManager;

import org.jetbrains.annotations.Nullable;

/**
 * An owned host whose owner and trusted players live in a {@link TrustManager}.
 */
public interface TrustHost extends OwnedHost {

    TrustManager getTrustManager();

    /** Whether {@code player} owns this host or is on its trust list. */
    default boolean isTrusted(Player player) {
        return getTrustManager().isOwnerOrTrusted(PlayerAdapter.identity(player));
    }

    @Override
    default @Nullable PlayerIdentity getOwner() {
        return getTrustManager().getOwner();
    }

    @Override
    default void setOwner(PlayerIdentity owner) {
        getTrustManager().setOwner(owner);
    }

    @Override
    default void clearOwner() {
        getTrustManager().clearOwner();
    }

    /** Takes an unowned host; an owned one is left as it is. */
    @Override
    default boolean claim(PlayerIdentity owner) {
        if (getOwner() != null) {
            return false;
        }
        setOwner(owner);
        return true;
    }
}
