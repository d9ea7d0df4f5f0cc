package pellaren.openmodularturrets.camo;

/**
 * Marks a block with a block entity whose look comes from its state alone, so it may serve as a
 * disguise.
 */
public interface PlainLookingBlock {
}
