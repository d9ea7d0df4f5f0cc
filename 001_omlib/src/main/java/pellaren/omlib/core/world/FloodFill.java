package pellaren.omlib.core.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Breadth-first walk over face neighbours.
 */
public final class FloodFill {

    private FloodFill() {
    }

    /**
     * The positions reachable from {@code start} through positions that join, start included,
     * in visiting order and at most {@code limit} of them. Each position is tested once; a start
     * that does not join gives an empty list.
     */
    public static List<BlockPosition> collect(BlockPosition start, Predicate<BlockPosition> joins, int limit) {
        List<BlockPosition> found = new ArrayList<>();
        if (limit <= 0 || !joins.test(start)) {
            return found;
        }
        Set<BlockPosition> tested = new HashSet<>();
        Queue<BlockPosition> queue = new ArrayDeque<>();
        tested.add(start);
        found.add(start);
        queue.add(start);
        while (!queue.isEmpty() && found.size() < limit) {
            BlockPosition current = queue.remove();
            for (Face face : Face.values()) {
                BlockPosition next = current.relative(face);
                if (tested.add(next) && joins.test(next)) {
                    found.add(next);
                    if (found.size() == limit) {
                        return found;
                    }
                    queue.add(next);
                }
            }
        }
        return found;
    }
}
