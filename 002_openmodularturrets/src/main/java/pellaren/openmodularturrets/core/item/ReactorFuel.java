package pellaren.openmodularturrets.core.item;

/**
 * What the redstone reactor addon burns from the ammo slots.
 */
public enum ReactorFuel {
    REDSTONE,
    REDSTONE_BLOCK
}
