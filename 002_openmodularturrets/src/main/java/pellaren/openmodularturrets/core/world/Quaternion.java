package pellaren.openmodularturrets.core.world;

/**
 * A rotation as a unit quaternion, in JOML's component order.
 */
public record Quaternion(double x, double y, double z, double w) {
}
