/*
 * Checks FloodFill.collect on a straight line, in open space, and at its edge cases of limit 1,
 * limit 0 and a start that does not join.
 */
package pellaren.omlib.core.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class FloodFillTest {

    private static final BlockPosition START = new BlockPosition(0, 0, 0);

    @Test
    void stopsAtTheLimitAndFollowsOnlyJoiningPositions() {
        // A line along x: from the start, only positions with y == z == 0 and x >= 0 join.
        List<BlockPosition> line = FloodFill.collect(START, p -> p.y() == 0 && p.z() == 0 && p.x() >= 0, 4);
        // The walk is breadth-first, so the line comes back in order of distance, cut off at 4.
        assertEquals(List.of(START, new BlockPosition(1, 0, 0), new BlockPosition(2, 0, 0), new BlockPosition(3, 0, 0)), line);

        // When everything joins, the walk gives 10 distinct positions with the start first.
        List<BlockPosition> open = FloodFill.collect(START, p -> true, 10);
        assertEquals(10, open.size());
        assertEquals(10, new HashSet<>(open).size());
        assertEquals(START, open.get(0));

        assertEquals(List.of(START), FloodFill.collect(START, p -> true, 1));
        assertTrue(FloodFill.collect(START, p -> true, 0).isEmpty());
        // A start that does not join gives an empty list, even though its neighbours would join.
        assertTrue(FloodFill.collect(START, p -> !p.equals(START), 5).isEmpty());
    }
}
