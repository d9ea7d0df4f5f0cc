package pellaren.omlib.core.security;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * A host's owner and trust list, and the access rules over them. Players are matched by UUID
 * only. The owner and, when the environment allows it, operators have ADMIN; a trusted player
 * has their entry's level; anyone else, on an owned or unowned host, has no access level.
 * Every list change needs an admin actor.
 */
public class TrustManager {

    private final SecurityEnvironment env;
    private final Runnable onChange;
    private final AccessProfile profile;
    @Nullable
    private PlayerIdentity owner;
    private final List<TrustedPlayer> trusted = new ArrayList<>();

    public TrustManager(SecurityEnvironment env, Runnable onChange, AccessProfile profile) {
        this.env = env;
        this.onChange = onChange;
        this.profile = profile;
    }

    public AccessProfile getProfile() {
        return profile;
    }

    /** The world settings the rules here read, for rules kept elsewhere such as turret damage. */
    public SecurityEnvironment getEnvironment() {
        return env;
    }

    @Nullable
    public PlayerIdentity getOwner() {
        return owner;
    }

    /** The owner leaves the trust list, since an owner is never also a trusted entry. */
    public void setOwner(PlayerIdentity owner) {
        this.owner = owner;
        trusted.removeIf(entry -> owner.is(entry.getUuid()));
        onChange.run();
    }

    /** Clears the owner only; the trust list stays. */
    public void clearOwner() {
        owner = null;
        onChange.run();
    }

    public List<TrustedPlayer> getTrustedPlayers() {
        return List.copyOf(trusted);
    }

    /**
     * Replaces the whole state from saved or synced data, without firing the change callback.
     * Entries for the owner and repeated UUIDs are dropped, and levels the profile lacks fold
     * down to the next one it has.
     */
    public void load(@Nullable PlayerIdentity owner, List<TrustedPlayer> entries) {
        this.owner = owner;
        trusted.clear();
        for (TrustedPlayer entry : entries) {
            if ((owner == null || !owner.is(entry.getUuid())) && find(entry.getUuid()) < 0) {
                trusted.add(entry.withAccessLevel(profile.fold(entry.getAccessLevel())));
            }
        }
    }

    /** Replaces the trust list as {@link #load} does, keeping the owner, and fires the change callback. */
    public void setTrustedPlayers(List<TrustedPlayer> entries) {
        load(owner, entries);
        onChange.run();
    }

    public Optional<AccessLevel> getAccessLevel(PlayerInfo player) {
        if (isOwner(player) || operatorAccess(player)) {
            return Optional.of(AccessLevel.ADMIN);
        }
        int index = find(player.uuid());
        return index < 0 ? Optional.empty() : Optional.of(trusted.get(index).getAccessLevel());
    }

    public boolean hasAccess(PlayerInfo player, AccessLevel required) {
        return getAccessLevel(player).map(level -> level.isAtLeast(required)).orElse(false);
    }

    public boolean canOpenGui(PlayerInfo player) {
        return hasAccess(player, AccessLevel.OPEN_GUI);
    }

    public boolean isAdmin(PlayerInfo player) {
        return hasAccess(player, AccessLevel.ADMIN);
    }

    public boolean isOwner(PlayerInfo player) {
        return owner != null && owner.is(player.uuid());
    }

    /** Owner-only actions such as disowning: the owner, or an operator when operators may. */
    public boolean canPerformOwnerAction(PlayerInfo player) {
        return isOwner(player) || operatorAccess(player);
    }

    public boolean isOwnerOrTrusted(PlayerIdentity player) {
        return (owner != null && owner.is(player.uuid())) || find(player.uuid()) >= 0;
    }

    /** Takes the player's current name for the owner or their entry; fires only on a real change. */
    public void refreshName(PlayerInfo player) {
        boolean changed = false;
        if (isOwner(player) && !owner.name().equals(player.name())) {
            owner = new PlayerIdentity(owner.uuid(), player.name());
            changed = true;
        }
        int index = find(player.uuid());
        if (index >= 0 && !trusted.get(index).getName().equals(player.name())) {
            trusted.set(index, trusted.get(index).withName(player.name()));
            changed = true;
        }
        if (changed) {
            onChange.run();
        }
    }

    /** New entries start at the profile's lowest level. */
    public TrustResult addTrustedPlayer(PlayerInfo actor, PlayerIdentity target) {
        if (!isAdmin(actor)) {
            return TrustResult.NO_PERMISSION;
        }
        if (owner != null && owner.is(target.uuid())) {
            return TrustResult.IS_OWNER;
        }
        if (find(target.uuid()) >= 0) {
            return TrustResult.ALREADY_TRUSTED;
        }
        trusted.add(new TrustedPlayer(target, profile.fold(AccessLevel.NONE)));
        onChange.run();
        return TrustResult.SUCCESS;
    }

    public TrustResult removeTrustedPlayer(PlayerInfo actor, UUID target) {
        if (!isAdmin(actor)) {
            return TrustResult.NO_PERMISSION;
        }
        int index = find(target);
        if (index < 0) {
            return TrustResult.NOT_FOUND;
        }
        trusted.remove(index);
        onChange.run();
        return TrustResult.SUCCESS;
    }

    /** Moves an entry {@code delta} steps through the profile's levels, stopping at either end. */
    public TrustResult changeAccessLevel(PlayerInfo actor, UUID target, int delta) {
        if (!isAdmin(actor)) {
            return TrustResult.NO_PERMISSION;
        }
        int index = find(target);
        if (index < 0) {
            return TrustResult.NOT_FOUND;
        }
        TrustedPlayer entry = trusted.get(index);
        AccessLevel next = profile.step(entry.getAccessLevel(), delta);
        if (next == entry.getAccessLevel()) {
            return TrustResult.UNCHANGED;
        }
        trusted.set(index, entry.withAccessLevel(next));
        onChange.run();
        return TrustResult.SUCCESS;
    }

    private boolean operatorAccess(PlayerInfo player) {
        return player.operator() && env.operatorsCanAccessOwnedBlocks();
    }

    private int find(UUID uuid) {
        for (int i = 0; i < trusted.size(); i++) {
            if (trusted.get(i).getIdentity().is(uuid)) {
                return i;
            }
        }
        return -1;
    }
}
