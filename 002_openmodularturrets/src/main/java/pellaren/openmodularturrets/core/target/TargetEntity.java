package pellaren.openmodularturrets.core.target;

import java.util.Optional;

import pellaren.omlib.core.security.PlayerIdentity;
import pellaren.omlib.core.security.PlayerInfo;

/**
 * A living entity as the targeting logic sees it. Positions are in the base's local frame.
 */
public abstract class TargetEntity {

    public abstract int getId();

    /** The entity type's id, {@code namespace:path}. */
    public abstract String getTypeId();

    public abstract double getX();

    public abstract double getY();

    public abstract double getZ();

    public abstract double getEyeX();

    public abstract double getEyeY();

    public abstract double getEyeZ();

    public abstract float getHealth();

    public abstract float getMaxHealth();

    public abstract int getArmor();

    public abstract boolean isAlive();

    /** The player this entity is, if it is one. */
    public abstract Optional<PlayerInfo> getPlayer();

    public abstract boolean isCreativeOrSpectator();

    public abstract boolean isTamedHorse();

    public abstract boolean hasSlowness();

    public abstract EntityCategory getCategory();

    /** The owner of a tamed or owned entity. */
    public abstract Optional<PlayerIdentity> getOwner();
}
