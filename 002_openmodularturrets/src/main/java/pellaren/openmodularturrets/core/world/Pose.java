package pellaren.openmodularturrets.core.world;

/**
 * Where a (possibly moving) frame of blocks sits in the world: a local point {@code p} is drawn at
 * {@code position + R(orientation)·(scale ⊙ (p − rotationPoint))}.
 */
public record Pose(Vector3 position, Quaternion orientation, Vector3 scale, Vector3 rotationPoint) {

    private static final Vector3 ZERO = new Vector3(0, 0, 0);

    /** The world itself: local and world coordinates coincide. */
    public static final Pose IDENTITY = new Pose(ZERO, new Quaternion(0, 0, 0, 1), new Vector3(1, 1, 1), ZERO);

    /** Whether this is {@link #IDENTITY}; any other pose means the frame is carried by something. */
    public boolean isIdentity() {
        return equals(IDENTITY);
    }

    public Vector3 toWorld(Vector3 local) {
        return position.add(directionToWorld(local.subtract(rotationPoint)));
    }

    public Vector3 toLocal(Vector3 world) {
        return directionToLocal(world.subtract(position)).add(rotationPoint);
    }

    /** A local offset in world coordinates: the difference of two points through {@link #toWorld}. */
    public Vector3 directionToWorld(Vector3 local) {
        return rotate(new Vector3(local.x() * scale.x(), local.y() * scale.y(), local.z() * scale.z()), 1);
    }

    public Vector3 directionToLocal(Vector3 world) {
        Vector3 turned = rotate(world, -1);
        return new Vector3(turned.x() / scale.x(), turned.y() / scale.y(), turned.z() / scale.z());
    }

    /** Rotates by the orientation ({@code sign} 1) or its inverse ({@code sign} -1). */
    private Vector3 rotate(Vector3 v, double sign) {
        Vector3 axis = new Vector3(orientation.x(), orientation.y(), orientation.z()).scale(sign);
        Vector3 twice = axis.cross(v).scale(2);
        return v.add(twice.scale(orientation.w())).add(axis.cross(twice));
    }
}
