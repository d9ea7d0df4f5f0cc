package pellaren.openmodularturrets.core.world;

import java.util.List;

import pellaren.openmodularturrets.core.turret.TurretType;

/**
 * What a base found attached on one of its faces.
 */
public sealed interface Neighbour {

    /** A turret mounted on that face, facing away from the base. */
    record Turret(TurretType type) implements Neighbour {
    }

    /** An inventory expander, one tier per plate it has. */
    record Expanders(List<Integer> plateTiers) implements Neighbour {
    }
}
