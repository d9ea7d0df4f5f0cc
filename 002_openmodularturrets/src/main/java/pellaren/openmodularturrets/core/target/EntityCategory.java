package pellaren.openmodularturrets.core.target;

/**
 * How a possible target is classed for targeting: mobs, passive creatures, or neither.
 */
public enum EntityCategory {
    MONSTER,
    PASSIVE,
    OTHER
}
