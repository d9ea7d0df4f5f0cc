package pellaren.openmodularturrets.core.world;

/**
 * An axis-aligned box in a base's local frame.
 */
public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {

    /** Whether the point is inside; like the game's boxes, the min faces count and the max faces do not. */
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }
}
