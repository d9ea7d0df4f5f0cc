/*
 * Checks Pose's point and direction mappings between local and world space, and Box's containment,
 * against hand-computed values to within 1e-9.
 */
package pellaren.openmodularturrets.core.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PoseTest {

    private static void assertVector(double x, double y, double z, Vector3 actual) {
        assertEquals(x, actual.x(), 1e-9);
        assertEquals(y, actual.y(), 1e-9);
        assertEquals(z, actual.z(), 1e-9);
    }

    @Test
    void poseMovesTurnsAndScalesAboutItsRotationPoint() {
        double half = Math.sqrt(0.5);
        // A quarter turn about +Y takes +X to -Z.
        Pose pose = new Pose(new Vector3(10, 0, 0), new Quaternion(0, half, 0, half),
                new Vector3(2, 2, 2), new Vector3(1, 1, 1));
        // (2,1,1) less the rotation point (1,1,1) is (1,0,0). Scaled by 2 it becomes (2,0,0), the
        // turn makes it (0,0,-2), and the shift by (10,0,0) gives (10,0,-2).
        assertVector(10, 0, -2, pose.toWorld(new Vector3(2, 1, 1)));
        assertVector(10, 2, 0, pose.toWorld(new Vector3(1, 2, 1)));
        assertVector(2, 1, 1, pose.toLocal(new Vector3(10, 0, -2)));
        // Directions are scaled and turned but are not shifted or offset by the rotation point, so
        // +X becomes (0,0,-2).
        assertVector(0, 0, -2, pose.directionToWorld(new Vector3(1, 0, 0)));
        assertVector(1, 0, 0, pose.directionToLocal(new Vector3(0, 0, -2)));
        assertFalse(pose.isIdentity());

        assertTrue(Pose.IDENTITY.isIdentity());
        assertVector(3, -4, 5, Pose.IDENTITY.toLocal(Pose.IDENTITY.toWorld(new Vector3(3, -4, 5))));
    }

    @Test
    void boxHoldsItsMinFacesButNotItsMaxFaces() {
        Box box = new Box(0, 0, 0, 1, 2, 1);
        assertTrue(box.contains(0, 0, 0));
        assertTrue(box.contains(0.5, 1.9, 0.5));
        // For a box of height 2, y=0 counts as inside but y=2 does not.
        assertFalse(box.contains(0.5, 2, 0.5));
        assertFalse(box.contains(-0.1, 1, 0.5));
    }
}
