// Stand-in for Minecraft's VoxelShape: a block's shape as a list of boxes in block-local units.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /**
     * The ray's hit on this shape placed at {@code pos}. A ray starting just inside the shape hits at once,
     * facing back along the ray.
     */
    @Nullable
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 delta = to.subtract(from);
        if (isEmpty() || delta.lengthSqr() < 1.0E-7) {
            return null;
        }
        Vec3 start = from.add(delta.scale(0.001));
        Vec3 local = start.subtract(new Vec3(pos.getX(), pos.getY(), pos.getZ()));
        for (AABB box : boxes) {
            if (box.contains(local)) {
                Direction facing = Direction.getApproximateNearest(delta.x, delta.y, delta.z).getOpposite();
                return new BlockHitResult(start, facing, pos, true);
            }
        }
        return AABB.clip(boxes, from, to, pos);
    }
}
