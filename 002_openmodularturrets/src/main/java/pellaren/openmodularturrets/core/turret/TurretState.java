package pellaren.openmodularturrets.core.turret;

import java.util.Optional;

import pellaren.openmodularturrets.core.base.AmmoDraw;
import pellaren.openmodularturrets.core.base.TurretBaseLogic;

/**
 * One turret's shot timing and concealment. A shot may begin once the base's cooldown for the
 * type has passed since the last one, and only if the base pays for it.
 */
public final class TurretState {

    private int ticksSinceShot;

    /** What the turret's block should do about concealment. */
    public enum Concealment {
        NONE,
        DEPLOY,
        RETRACT,
        REVEAL
    }

    /** A shot begun, with the ammo it drew when it needed any. */
    public record Shot(Optional<AmmoDraw> ammo) {
    }

    /** Counts one tick since the last shot, stopping at the int range. */
    public void tick() {
        if (ticksSinceShot < Integer.MAX_VALUE) {
            ticksSinceShot++;
        }
    }

    public boolean isReady(TurretBaseLogic logic, TurretType type) {
        return ticksSinceShot >= logic.getFireCooldownTicks(type);
    }

    /** Begins a shot when ready and paid for, restarting the cooldown; else empty and nothing changes. */
    public Optional<Shot> beginShot(TurretBaseLogic logic, TurretType type) {
        if (!isReady(logic, type)) {
            return Optional.empty();
        }
        Optional<Shot> shot = logic.tryPayShot(type).map(Shot::new);
        if (shot.isPresent()) {
            ticksSinceShot = 0;
        }
        return shot;
    }

    /**
     * A concealing base hides its turrets while they have no target and shows them when one comes;
     * a base that stops concealing shows them at once, without the deploy sound.
     */
    public Concealment updateConcealment(boolean concealing, boolean concealed, boolean hasTarget) {
        if (!concealing) {
            return concealed ? Concealment.REVEAL : Concealment.NONE;
        }
        if (concealed == hasTarget) {
            return concealed ? Concealment.DEPLOY : Concealment.RETRACT;
        }
        return Concealment.NONE;
    }

    public int getTicksSinceShot() {
        return ticksSinceShot;
    }

    public void setTicksSinceShot(int ticksSinceShot) {
        this.ticksSinceShot = ticksSinceShot;
    }
}
