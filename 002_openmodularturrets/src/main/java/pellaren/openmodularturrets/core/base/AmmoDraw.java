package pellaren.openmodularturrets.core.base;

/**
 * The ammo taken for one shot.
 *
 * @param item a detached one-item copy of what was taken, as the slot gave it
 */
public record AmmoDraw(Object item) {
}
