package pellaren.openmodularturrets.api;

/**
 * Takes the turrets and ammo a mod adds. Only valid while the turret mod loads.
 */
public interface TurretRegistrar {

    void registerTurret(TurretDefinition turret);

    void registerAmmo(AmmoDefinition ammo);
}
