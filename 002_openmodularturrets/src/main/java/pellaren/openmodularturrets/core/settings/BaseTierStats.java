package pellaren.openmodularturrets.core.settings;

/**
 * The numbers of one base tier.
 *
 * @param maxCharge  energy the base stores
 * @param maxIo      energy it takes in per tick
 * @param maxTurrets turrets it carries at most
 * @param ammoStacks stacks each ammo slot holds, in stacks of the item's own size
 */
public record BaseTierStats(int maxCharge, int maxIo, int maxTurrets, int ammoStacks) {
}
