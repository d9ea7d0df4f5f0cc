package pellaren.openmodularturrets.item;

import net.minecraft.world.item.Item;

import pellaren.openmodularturrets.core.turret.AmmoType;

/**
 * An ammo item; the turrets that fire its {@link AmmoType} draw it from a base's ammo slots.
 */
public class AmmoItem extends Item {
    private final AmmoType ammoType;

    public AmmoItem(AmmoType ammoType, Properties properties) {
        super(properties);
        this.ammoType = ammoType;
    }

    public AmmoType getAmmoType() {
        return ammoType;
    }
}
