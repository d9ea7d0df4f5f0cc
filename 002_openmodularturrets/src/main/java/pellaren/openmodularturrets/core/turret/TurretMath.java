package pellaren.openmodularturrets.core.turret;

import pellaren.omlib.core.world.Face;
import pellaren.openmodularturrets.core.world.Vector3;

/**
 * Turret geometry: the frame a turret stands in on each face of its base, its aim angles within
 * that frame, and the lead of a shot at a moving target.
 *
 * <p>A frame's up is the face's normal and its forward is where the barrel rests (yaw and pitch 0):
 * south on top of the base, north below it, and skywards on the four sides. Yaw turns the barrel
 * about up towards right; pitch lifts it towards up. This matches the renderer, which turns the
 * model into the frame and applies yaw and pitch negated to a model flipped about X, so a model's
 * barrel must rest along the model's -Z.
 */
public final class TurretMath {

    /** How far below its own level a turret can lower its barrel, in degrees. */
    private static final float MIN_PITCH = -45.0f;
    private static final float MAX_PITCH = 90.0f;
    /** The ticks a turret projectile lives before it is discarded. */
    private static final int MAX_FLIGHT_TICKS = 40;
    private static final int LEAD_STEPS = 30;

    private TurretMath() {
    }

    /** Aim angles in degrees. */
    public record Angles(float yaw, float pitch) {
    }

    /** Where to fire, and by how much to scale the weapon's speed. */
    public record Lead(Vector3 direction, float speedFactor) {
    }

    /** An orthonormal right-handed frame: forward = right × up. */
    public record Frame(Vector3 right, Vector3 up, Vector3 forward) {
    }

    /** The shortest turn from {@code from} to {@code to}, in [-180, 180). */
    public static float angleDifference(float from, float to) {
        return wrapDegrees(to - from);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) {
            wrapped -= 360.0f;
        }
        if (wrapped < -180.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    public static Frame frame(Face face) {
        Vector3 up = Vector3.of(face);
        Vector3 forward = switch (face) {
            case UP -> new Vector3(0, 0, 1);
            case DOWN -> new Vector3(0, 0, -1);
            default -> new Vector3(0, 1, 0);
        };
        return new Frame(up.cross(forward), up, forward);
    }

    /** The angles that point the barrel of a turret on {@code face} along {@code direction}. */
    public static Angles anglesFor(Face face, Vector3 direction) {
        Frame frame = frame(face);
        double x = direction.dot(frame.right());
        double y = direction.dot(frame.up());
        double z = direction.dot(frame.forward());
        return new Angles((float) Math.toDegrees(Math.atan2(x, z)),
                (float) Math.toDegrees(Math.atan2(y, Math.hypot(x, z))));
    }

    /** Yaw wrapped into [-180, 180); pitch kept from dipping the barrel into the base. */
    public static Angles limit(Angles angles) {
        return new Angles(wrapDegrees(angles.yaw()), Math.max(MIN_PITCH, Math.min(MAX_PITCH, angles.pitch())));
    }

    /**
     * Leads a target at {@code toAim} moving {@code velocity} per tick with a shot of {@code speed}
     * blocks per tick that falls {@code gravity} per tick under the air drag of
     * {@link ProjectileMath#nextMotion}. The shot meets the target at the first moment it can; one
     * that cannot within the projectile's life is fired faster, so it meets the target as it expires.
     */
    public static Lead lead(Vector3 toAim, Vector3 velocity, float speed, float gravity) {
        double hi = 0;
        for (int tick = 1; tick <= MAX_FLIGHT_TICKS && hi == 0; tick++) {
            if (shortfall(toAim, velocity, speed, gravity, tick) <= 0) {
                hi = tick;
            }
        }
        if (hi == 0) {
            Vector3 launch = launch(toAim, velocity, gravity, MAX_FLIGHT_TICKS);
            return new Lead(unit(launch), (float) (launch.length() / travelled(MAX_FLIGHT_TICKS) / speed));
        }
        double lo = hi - 1;
        for (int i = 0; i < LEAD_STEPS; i++) {
            double mid = (lo + hi) / 2;
            if (shortfall(toAim, velocity, speed, gravity, mid) <= 0) {
                hi = mid;
            } else {
                lo = mid;
            }
        }
        return new Lead(unit(launch(toAim, velocity, gravity, hi)), 1.0f);
    }

    /** How far a shot launched at 1 block per tick gets in {@code ticks}: 1 + k + … + k^(ticks−1). */
    private static double travelled(double ticks) {
        return (1 - Math.pow(ProjectileMath.AIR_DRAG, ticks)) / (1 - ProjectileMath.AIR_DRAG);
    }

    /**
     * Launch velocity times {@link #travelled} that puts a shot on the target after {@code ticks}:
     * where the target will be, raised by the shot's drop.
     */
    private static Vector3 launch(Vector3 toAim, Vector3 velocity, float gravity, double ticks) {
        double drop = gravity * (ticks - travelled(ticks)) / (1 - ProjectileMath.AIR_DRAG);
        return toAim.add(velocity.scale(ticks)).add(new Vector3(0, drop, 0));
    }

    /** How far short of the target a shot at {@code speed} ends after {@code ticks}; 0 or less reaches it. */
    private static double shortfall(Vector3 toAim, Vector3 velocity, float speed, float gravity, double ticks) {
        return launch(toAim, velocity, gravity, ticks).length() - speed * travelled(ticks);
    }

    private static Vector3 unit(Vector3 vector) {
        return vector.scale(1.0 / vector.length());
    }
}
