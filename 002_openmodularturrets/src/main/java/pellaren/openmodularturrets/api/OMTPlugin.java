package pellaren.openmodularturrets.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The entry point of another mod's turrets. A class implementing this, marked with {@link Register}
 * and with a public no-arg constructor, is found and called once while the turret mod loads.
 */
public interface OMTPlugin {

    /** Registers the mod's turrets and ammo; the registrar is bound to the mod's id. */
    void registerTurrets(TurretRegistrar registrar);

    /** Marks a plugin class for discovery. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Register {
    }
}
