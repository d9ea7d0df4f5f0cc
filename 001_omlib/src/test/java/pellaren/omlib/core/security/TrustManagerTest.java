/*
 * Exercises TrustManager through an environment whose operator switch the tests flip, counting
 * change callbacks. It covers the order of checks in add, remove and change, stepping through each
 * AccessProfile, how owner, operators, trusted players and strangers are seen, silent loading and
 * name refresh.
 */
package pellaren.omlib.core.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class TrustManagerTest {

    /**
     * Backs operatorsCanAccessOwnedBlocks, so a test can allow operator access partway through.
     */
    private boolean opsAllowed;
    private int changes;
    /**
     * Reports no team for anyone, so team membership plays no part in these results.
     */
    private final SecurityEnvironment env = new SecurityEnvironment() {
        public Optional<String> getTeam(UUID uuid, String name) {
            return Optional.empty();
        }

        public boolean operatorsCanAccessOwnedBlocks() {
            return opsAllowed;
        }

        public boolean damageTrustedPlayers() {
            return false;
        }
    };

    private final PlayerIdentity owner = id("owner");
    private final PlayerIdentity bob = id("bob");
    private final PlayerIdentity eve = id("eve");

    /**
     * Each identity gets a random uuid; the tests below show that matching goes by uuid, not by
     * name.
     */
    private static PlayerIdentity id(String name) {
        return new PlayerIdentity(UUID.randomUUID(), name);
    }

    private static PlayerInfo info(PlayerIdentity id, boolean op) {
        return new PlayerInfo(id.uuid(), id.name(), op);
    }

    /**
     * Sets the owner and then zeroes changes, so any callback from setOwner is left out of each
     * test's count.
     */
    private TrustManager owned(AccessProfile profile) {
        TrustManager manager = new TrustManager(env, () -> changes++, profile);
        manager.setOwner(owner);
        changes = 0;
        return manager;
    }

    @Test
    void addChecksPermissionThenOwnerThenDuplicate() {
        TrustManager m = owned(AccessProfile.FULL);
        PlayerInfo actor = info(owner, false);
        // Eve is neither owner nor trusted, so permission fails first, even though the target is
        // the owner.
        assertEquals(TrustResult.NO_PERMISSION, m.addTrustedPlayer(info(eve, false), owner));
        // The owner's uuid with a blank name still counts as the owner.
        assertEquals(TrustResult.IS_OWNER, m.addTrustedPlayer(actor, new PlayerIdentity(owner.uuid(), "")));
        assertEquals(TrustResult.SUCCESS, m.addTrustedPlayer(actor, bob));
        assertEquals(1, changes);
        // The same uuid under a new name is a duplicate, and the refusal fires no callback.
        assertEquals(TrustResult.ALREADY_TRUSTED, m.addTrustedPlayer(actor, new PlayerIdentity(bob.uuid(), "renamed")));
        assertEquals(1, changes);
        assertEquals(1, m.getTrustedPlayers().size());
        // A new entry starts at NONE.
        assertEquals(AccessLevel.NONE, m.getTrustedPlayers().get(0).getAccessLevel());
    }

    @Test
    void removeAndChangeCheckPermissionThenTargetAndStepThroughTheProfile() {
        TrustManager m = owned(AccessProfile.FULL);
        PlayerInfo actor = info(owner, false);
        m.addTrustedPlayer(actor, bob);
        // The permission check comes before the lookup, so even an unknown target gives
        // NO_PERMISSION.
        assertEquals(TrustResult.NO_PERMISSION, m.removeTrustedPlayer(info(eve, false), eve.uuid()));
        // Bob at NONE may not change entries, not even his own.
        assertEquals(TrustResult.NO_PERMISSION, m.changeAccessLevel(info(bob, false), bob.uuid(), 1));
        assertEquals(TrustResult.NOT_FOUND, m.removeTrustedPlayer(actor, eve.uuid()));
        assertEquals(TrustResult.NOT_FOUND, m.changeAccessLevel(actor, eve.uuid(), 1));
        // NONE is the lowest level in FULL, so a step down from it changes nothing.
        assertEquals(TrustResult.UNCHANGED, m.changeAccessLevel(actor, bob.uuid(), -1));
        // FULL steps one level at a time: NONE, OPEN_GUI, CHANGE_SETTINGS, ADMIN.
        for (AccessLevel expected : List.of(AccessLevel.OPEN_GUI, AccessLevel.CHANGE_SETTINGS, AccessLevel.ADMIN)) {
            assertEquals(TrustResult.SUCCESS, m.changeAccessLevel(actor, bob.uuid(), 1));
            assertEquals(Optional.of(expected), m.getAccessLevel(info(bob, false)));
        }
        // There is no level above ADMIN.
        assertEquals(TrustResult.UNCHANGED, m.changeAccessLevel(actor, bob.uuid(), 1));
        // An admin entry may manage the list too.
        assertEquals(TrustResult.SUCCESS, m.addTrustedPlayer(info(bob, false), eve));
        assertEquals(TrustResult.SUCCESS, m.removeTrustedPlayer(info(bob, false), eve.uuid()));
        // Six callbacks: the add of bob, three steps up, the add of eve and the removal of eve.
        assertEquals(6, changes);

        // TRUSTED_AND_ADMIN has only two levels, so one step up from NONE reaches ADMIN and one
        // step down returns to NONE.
        TrustManager trustedAndAdmin = owned(AccessProfile.TRUSTED_AND_ADMIN);
        trustedAndAdmin.addTrustedPlayer(actor, bob);
        assertEquals(TrustResult.SUCCESS, trustedAndAdmin.changeAccessLevel(actor, bob.uuid(), 1));
        assertEquals(AccessLevel.ADMIN, trustedAndAdmin.getTrustedPlayers().get(0).getAccessLevel());
        assertEquals(TrustResult.SUCCESS, trustedAndAdmin.changeAccessLevel(actor, bob.uuid(), -1));
        assertEquals(AccessLevel.NONE, trustedAndAdmin.getTrustedPlayers().get(0).getAccessLevel());
    }

    @Test
    void accessOfOwnerOperatorsTrustedAndStrangers() {
        TrustManager m = owned(AccessProfile.FULL);
        m.addTrustedPlayer(info(owner, false), bob);
        PlayerInfo op = info(eve, true);
        assertTrue(m.isAdmin(info(owner, false)) && m.canPerformOwnerAction(info(owner, false)));
        // With opsAllowed false, an operator who is not on the list gets no access.
        assertEquals(Optional.empty(), m.getAccessLevel(op));
        assertFalse(m.canPerformOwnerAction(op));
        opsAllowed = true;
        // Once opsAllowed is on, an operator counts as ADMIN and may perform owner actions without
        // being the owner.
        assertEquals(Optional.of(AccessLevel.ADMIN), m.getAccessLevel(op));
        assertTrue(m.canPerformOwnerAction(op) && !m.isOwner(op));
        // Bob has an entry at NONE, which gives a level but not the right to open the GUI.
        assertEquals(Optional.of(AccessLevel.NONE), m.getAccessLevel(info(bob, false)));
        assertFalse(m.canOpenGui(info(bob, false)));
        // isOwnerOrTrusted matches bob by uuid alone.
        assertTrue(m.isOwnerOrTrusted(new PlayerIdentity(bob.uuid(), "")));
        assertFalse(m.isOwnerOrTrusted(eve));

        // Clearing the owner removes the former owner's access but leaves the trust list intact.
        m.clearOwner();
        assertEquals(Optional.empty(), m.getAccessLevel(info(owner, false)));
        assertEquals(Optional.of(AccessLevel.NONE), m.getAccessLevel(info(bob, false)));
    }

    @Test
    void loadFoldsAndDedupesSilently() {
        TrustManager m = new TrustManager(env, () -> changes++, AccessProfile.TRUSTED_AND_ADMIN);
        PlayerIdentity carl = id("carl");
        // load drops the owner's own entry and bob's later duplicate, keeping the first. It folds
        // OPEN_GUI and CHANGE_SETTINGS, which TRUSTED_AND_ADMIN lacks, to NONE and keeps ADMIN,
        // all without callbacks.
        m.load(owner, List.of(
                new TrustedPlayer(owner, AccessLevel.ADMIN),
                new TrustedPlayer(bob, AccessLevel.OPEN_GUI),
                new TrustedPlayer(new PlayerIdentity(bob.uuid(), "dup"), AccessLevel.ADMIN),
                new TrustedPlayer(eve, AccessLevel.CHANGE_SETTINGS),
                new TrustedPlayer(carl, AccessLevel.ADMIN)));
        assertEquals(0, changes);
        assertEquals(owner, m.getOwner());
        List<TrustedPlayer> list = m.getTrustedPlayers();
        assertEquals(List.of(bob.uuid(), eve.uuid(), carl.uuid()), list.stream().map(TrustedPlayer::getUuid).toList());
        assertEquals(List.of(AccessLevel.NONE, AccessLevel.NONE, AccessLevel.ADMIN),
                list.stream().map(TrustedPlayer::getAccessLevel).toList());
    }

    @Test
    void setOwnerDropsTheirEntryAndRefreshNameFiresOnlyOnChange() {
        TrustManager m = owned(AccessProfile.FULL);
        m.addTrustedPlayer(info(owner, false), bob);
        // The name is unchanged, so no callback fires; the 1 comes from the add.
        m.refreshName(info(bob, false));
        assertEquals(1, changes);
        // A new name fires once and replaces the stored name.
        m.refreshName(new PlayerInfo(bob.uuid(), "bobby", false));
        assertEquals(2, changes);
        assertEquals("bobby", m.getTrustedPlayers().get(0).getName());
        // Making bob the owner removes his trust entry.
        m.setOwner(bob);
        assertTrue(m.getTrustedPlayers().isEmpty());
    }
}
