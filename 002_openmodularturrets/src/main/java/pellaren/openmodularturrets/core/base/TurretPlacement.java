package pellaren.openmodularturrets.core.base;

import java.util.Map;

import pellaren.omlib.core.world.Face;
import pellaren.openmodularturrets.core.settings.LogicSettings;
import pellaren.openmodularturrets.core.turret.TurretType;

/**
 * Whether a turret may go, or stay, on a face of a base. Checks run in the order tier, base
 * capacity, type limit.
 */
public final class TurretPlacement {

    public enum Result {
        ALLOWED,
        /** Given by the block when the placer lacks the right; never by these rules. */
        NO_PERMISSION,
        TIER_TOO_LOW,
        BASE_FULL,
        TYPE_LIMIT;

        public boolean allowed() {
            return this == ALLOWED;
        }
    }

    private TurretPlacement() {
    }

    /** A new turret on {@code face}, next to the turrets in {@code attached}. */
    public static Result canAttach(TurretType type, Face face, int baseTier, Map<Face, TurretType> attached,
                                   LogicSettings settings) {
        return check(type, face, baseTier, attached, settings, Face.values().length, true);
    }

    /**
     * A turret already on {@code face}. Only the turrets on faces before it (in face order) count
     * against the limits, so when a base holds too many, the last ones drop. The type limit
     * applies only when the settings drop turrets over it.
     */
    public static Result canStay(TurretType type, Face face, int baseTier, Map<Face, TurretType> turrets,
                                 LogicSettings settings) {
        return check(type, face, baseTier, turrets, settings, face.ordinal(),
                settings.dropTurretsOverMaxSimultaneous());
    }

    private static Result check(TurretType type, Face face, int baseTier, Map<Face, TurretType> turrets,
                                LogicSettings settings, int beforeOrdinal, boolean typeLimit) {
        if (baseTier < type.getRequiredBaseTier()) {
            return Result.TIER_TOO_LOW;
        }
        int others = 0;
        int sameType = 0;
        for (Map.Entry<Face, TurretType> entry : turrets.entrySet()) {
            if (entry.getKey() != face && entry.getKey().ordinal() < beforeOrdinal) {
                others++;
                if (entry.getValue() == type) {
                    sameType++;
                }
            }
        }
        if (others >= settings.baseTier(baseTier).maxTurrets()) {
            return Result.BASE_FULL;
        }
        if (typeLimit && sameType >= settings.turret(type).maxSimultaneous()) {
            return Result.TYPE_LIMIT;
        }
        return Result.ALLOWED;
    }
}
