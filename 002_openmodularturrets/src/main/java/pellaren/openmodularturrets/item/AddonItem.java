package pellaren.openmodularturrets.item;

import net.minecraft.world.item.Item;

import pellaren.openmodularturrets.core.item.AddonType;

/**
 * An addon that goes into a turret base's addon slots.
 */
public class AddonItem extends Item {
    private final AddonType addonType;

    public AddonItem(AddonType addonType, Properties properties) {
        super(properties);
        this.addonType = addonType;
    }

    public AddonType getAddonType() {
        return addonType;
    }
}
