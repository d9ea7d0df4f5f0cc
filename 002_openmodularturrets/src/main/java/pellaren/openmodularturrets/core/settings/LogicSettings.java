package pellaren.openmodularturrets.core.settings;

import java.util.Set;

import pellaren.openmodularturrets.core.turret.TurretType;

/**
 * The configuration the base logic reads. Entity ids are {@code namespace:path} strings.
 */
public interface LogicSettings {

    boolean globalCanTargetNeutrals();

    boolean globalCanTargetMobs();

    Set<String> blockedEntities();

    Set<String> forcedHostileEntities();

    Set<String> forcedNeutralEntities();

    boolean unownedBasesActive();

    boolean dropTurretsOverMaxSimultaneous();

    TurretStats turret(TurretType type);

    BaseTierStats baseTier(int tier);

    /** Extra stacks per slot that one plate of an expander of {@code tier} adds. */
    int expanderStacks(int tier);

    int solarPanelGeneration();

    int redstoneReactorGeneration();

    boolean turretsNeedAmmo();

    boolean turretsConcealWithoutAddon();

    boolean globalCanTargetPlayers();

    int turretWarningDistance();

    int targetSearchTicks();
}
