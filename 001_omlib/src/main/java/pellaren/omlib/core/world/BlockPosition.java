package pellaren.omlib.core.world;

/**
 * A block position with no game types, for the platform-free code.
 */
public record BlockPosition(int x, int y, int z) {

    /** The position one step past {@code face}. */
    public BlockPosition relative(Face face) {
        return new BlockPosition(x + face.getStepX(), y + face.getStepY(), z + face.getStepZ());
    }
}
