package pellaren.openmodularturrets.item;

import net.minecraft.world.item.Item;

import pellaren.openmodularturrets.core.item.UpgradeType;

/**
 * The common base of the upgrade items; subclasses narrow the type to their machine's upgrades.
 */
public abstract class UpgradeItem extends Item {

    protected UpgradeItem(Properties properties) {
        super(properties);
    }

    public abstract UpgradeType getUpgradeType();
}
