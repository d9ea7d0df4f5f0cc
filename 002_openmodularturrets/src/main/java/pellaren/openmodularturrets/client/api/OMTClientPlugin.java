package pellaren.openmodularturrets.client.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The client entry point of another mod's turrets. A class implementing this, marked with
 * {@link Register} and with a public no-arg constructor, is found and called once while the
 * turret mod's client loads.
 */
public interface OMTClientPlugin {

    /** Registers the models of the mod's turrets. */
    void registerTurretModels(TurretModelRegistrar registrar);

    /** Marks a client plugin class for discovery. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Register {
    }
}
