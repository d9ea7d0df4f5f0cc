package pellaren.omlib.camo;

/**
 * A block whose block entity is a {@link CamoHost}; its model draws the disguise.
 */
public interface CamoBlock {

    /** The tint index of an overlay drawn over the disguise, or -1 for none. */
    default int overlayTintIndex() {
        return -1;
    }

    /** Whether the block's light and opacity can be set through its camo menu. */
    default boolean supportsLight() {
        return true;
    }
}
