package pellaren.openmodularturrets.core.item;

import java.util.Optional;

import pellaren.openmodularturrets.core.turret.AmmoType;

/**
 * One slot of a base's inventory, read live.
 */
public interface ItemSlot {

    int getCount();

    boolean isAmmo(AmmoType type);

    /** The configured extra damage of the item as disposable ammo; 0 when none. */
    int getDisposableDamageBonus();

    boolean isReactorFuel(ReactorFuel fuel);

    Optional<TurretBaseUpgradeType> getUpgrade();

    Optional<AddonType> getAddon();

    /** A detached one-item copy of the slot's item. */
    Object snapshot();

    /** Removes up to {@code amount} items and returns how many went; nothing for 0 or less. */
    int extract(int amount);
}
