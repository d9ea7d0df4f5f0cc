package pellaren.omlib.core.world;

/**
 * The six faces of a block, named and ordered as the game's directions so that
 * {@code Face.valueOf(direction.name())} and enum-map iteration line up with them.
 */
public enum Face {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Face(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    /** The face pointing the other way. */
    public Face opposite() {
        return values()[ordinal() ^ 1];
    }
}
