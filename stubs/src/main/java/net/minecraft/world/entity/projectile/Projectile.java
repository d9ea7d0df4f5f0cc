// Stand-in for Minecraft's Projectile: shooting along a direction and turning to face the motion.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Sets the motion to the direction at {@code velocity}, spread by {@code inaccuracy}, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, Math.sqrt(motion.x * motion.x + motion.z * motion.z))));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Turns a fifth of the way toward the motion's direction, from last tick's rotation. */
    protected void updateRotation() {
        Vec3 motion = getDeltaMovement();
        setXRot(lerpRotation(xRotO, (float) Math.toDegrees(Math.atan2(motion.y, Math.sqrt(motion.x * motion.x + motion.z * motion.z)))));
        setYRot(lerpRotation(yRotO, (float) Math.toDegrees(Math.atan2(motion.x, motion.z))));
    }

    private static float lerpRotation(float from, float to) {
        while (to - from < -180) {
            from -= 360;
        }
        while (to - from >= 180) {
            from += 360;
        }
        return from + 0.2F * (to - from);
    }
}
