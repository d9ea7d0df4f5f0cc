package pellaren.openmodularturrets.core.settings;

/**
 * The numbers of one turret type, as configured, before the base's upgrades and addons.
 *
 * @param baseDamage        damage of one hit
 * @param damageAmp         fraction of the target's current health added per damage amp addon
 * @param powerUsage        energy one shot costs
 * @param range             reach, in blocks
 * @param cooldownTicks     ticks between shots
 * @param accuracyDeviation inaccuracy, in percent (0 always on the aim point)
 * @param maxSimultaneous   turrets of this type one base carries at most
 */
public record TurretStats(int baseDamage, double damageAmp, int powerUsage, int range, int cooldownTicks,
                          double accuracyDeviation, int maxSimultaneous) {
}
