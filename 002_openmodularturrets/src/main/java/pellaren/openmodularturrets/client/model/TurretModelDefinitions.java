/*
 * Builds the model layers of the built-in turrets from boxes measured in pixels. Aimed turrets go
 * through aimed(), which stacks a plate, a holder post and a weapon part placed at the pitch
 * pivot. Fixed turrets go through fixed() and carry only a base. The railgun and melee layers
 * assemble their own meshes with a single moving part. Every mesh hangs its parts under a root
 * child named base at FLOOR, and every layer uses a 64 by 32 texture.
 */
package pellaren.openmodularturrets.client.model;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;

/**
 * The handcrafted layers of this mod's turrets, in pixels. The renderer flips a model about X one
 * block up, so Y points down from the floor of the turret's block at y 24, and every barrel rests
 * along -Z from its pitch pivot, where {@code TurretMath} expects it at yaw and pitch 0.
 */
final class TurretModelDefinitions {
    /**
     * Offsetting base by 24 puts the block floor at the base's y 0, so box heights above the floor
     * are negative.
     */
    private static final float FLOOR = 24;
    /**
     * Plates run from y -2 to 0 relative to the base, the two pixels just above the block floor.
     */
    private static final int PLATE_HEIGHT = 2;

    /**
     * Holds only static factories.
     */
    private TurretModelDefinitions() {}

    /**
     * Body 4 by 4 by 6 centred on the pivot, with a thin barrel from z -9 to -3 along -Z.
     */
    static LayerDefinition machineGunTurret() {
        return aimed(10, 2, 6, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2, -2, -3, 4, 4, 6)
                .texOffs(16, 12).addBox(-0.5f, -0.5f, -9, 1, 1, 6));
    }

    /**
     * Smaller plate and pivot: a 3 pixel body with a 2 by 2 barrel out to z -5.
     */
    static LayerDefinition disposableTurret() {
        return aimed(8, 2, 4, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-1.5f, -1.5f, -2, 3, 3, 4)
                .texOffs(16, 12).addBox(-1, -1, -5, 2, 2, 3));
    }

    /**
     * A 5 pixel cube body on a 3 pixel post, with a 3 by 3 barrel out to z -8.
     */
    static LayerDefinition potatoCannonTurret() {
        return aimed(10, 3, 6, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2.5f, -2.5f, -2, 5, 5, 5)
                .texOffs(16, 12).addBox(-1.5f, -1.5f, -8, 3, 3, 6));
    }

    /**
     * A long 2 by 2 stock from z -5 to 4, crossed at the front by a 12 pixel bar at z -6.
     */
    static LayerDefinition crossbowTurret() {
        return aimed(10, 2, 6, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-1, -1, -5, 2, 2, 9)
                .texOffs(16, 12).addBox(-6, -1, -6, 12, 1, 1));
    }

    /**
     * The third box sits on the body, from 5 to 2 pixels above the pivot, so it lifts with the
     * weapon.
     */
    static LayerDefinition incendiaryTurret() {
        return aimed(10, 2, 6, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2, -2, -3, 4, 4, 6)
                .texOffs(16, 12).addBox(-1, -1, -8, 2, 2, 5)
                .texOffs(40, 20).addBox(-1.5f, -5, -1, 3, 3, 4));
    }

    /**
     * A 5 by 4 by 6 body with a 3 by 3 barrel out to z -8.
     */
    static LayerDefinition grenadeTurret() {
        return aimed(10, 3, 6, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2.5f, -2, -3, 5, 4, 6)
                .texOffs(16, 12).addBox(-1.5f, -1.5f, -8, 3, 3, 5));
    }

    /**
     * Largest plate and a pivot 7 pixels up. Two 2 by 2 tubes at x -3 to -1 and 1 to 3 stick out
     * to z -7 from an 8 pixel body.
     */
    static LayerDefinition rocketTurret() {
        return aimed(12, 3, 7, CubeListBuilder.create()
                .texOffs(32, 0).addBox(-4, -3, -4, 8, 6, 8)
                .texOffs(16, 12).addBox(-3, -2, -7, 2, 2, 3)
                .texOffs(16, 18).addBox(1, -2, -7, 2, 2, 3));
    }

    /**
     * A body from z -4 to 3 with a 2 by 2 barrel out to z -9.
     */
    static LayerDefinition laserTurret() {
        return aimed(10, 2, 6, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2, -2, -4, 4, 4, 7)
                .texOffs(16, 12).addBox(-1, -1, -9, 2, 2, 5));
    }

    /**
     * A 6 pixel cube body with a 2 by 2 barrel out to z -8.
     */
    static LayerDefinition plasmaTurret() {
        return aimed(10, 2, 6, CubeListBuilder.create()
                .texOffs(40, 0).addBox(-3, -3, -3, 6, 6, 6)
                .texOffs(16, 12).addBox(-1, -1, -8, 2, 2, 5));
    }

    /** One weapon part on a fixed post: it takes both yaw and pitch. */
    static LayerDefinition railgunTurret() {
        // The weapon hangs straight off the base with no holder, so this one part has to carry
        // both the yaw and the pitch.
        MeshDefinition mesh = new MeshDefinition();
        // The post rises from y 22 to 18, and the weapon pivot at -7 sits at y 17, one pixel above
        // it. The two rails at x -2 and 1 each run from z -9 to 4.
        base(mesh, plate(12).texOffs(0, 12).addBox(-1.5f, -6, -1.5f, 3, 4, 3))
                .addOrReplaceChild("weapon", CubeListBuilder.create()
                        .texOffs(40, 0).addBox(-1, -1.5f, -1, 2, 3, 4)
                        .texOffs(0, 20).addBox(-2, -1, -9, 1, 2, 13)
                        .texOffs(28, 20).addBox(1, -1, -9, 1, 2, 13), PartPose.offset(0, -7, 0));
        return layer(mesh);
    }

    /**
     * A 3 by 3 column from 2 to 12 pixels above the floor, with 6 by 6 rings at 6 and 9 and a cap
     * from 12 to 15. There are no named moving parts.
     */
    static LayerDefinition arcTurret() {
        return fixed(plate(10)
                .texOffs(0, 12).addBox(-1.5f, -12, -1.5f, 3, 10, 3)
                .texOffs(16, 12).addBox(-3, -6, -3, 6, 1, 6)
                .texOffs(16, 20).addBox(-3, -9, -3, 6, 1, 6)
                .texOffs(40, 0).addBox(-2, -15, -2, 4, 3, 4));
    }

    /**
     * A stack of an 8 pixel slab, a 5 pixel slab and a 1 by 1 spike up to 11 pixels, with no
     * moving parts.
     */
    static LayerDefinition slowingTurret() {
        return fixed(plate(10)
                .texOffs(0, 12).addBox(-4, -5, -4, 8, 3, 8)
                .texOffs(32, 12).addBox(-2.5f, -7, -2.5f, 5, 2, 5)
                .texOffs(40, 0).addBox(-0.5f, -11, -0.5f, 1, 4, 1));
    }

    /**
     * Four 1 by 1 posts at the corners of an 8 pixel square, from 2 to 8 pixels up, with a 4 pixel
     * cube from 8 to 12.
     */
    static LayerDefinition teleporterTurret() {
        return fixed(plate(10)
                .texOffs(0, 12).addBox(-4, -8, -4, 1, 6, 1)
                .texOffs(4, 12).addBox(3, -8, -4, 1, 6, 1)
                .texOffs(8, 12).addBox(-4, -8, 3, 1, 6, 1)
                .texOffs(12, 12).addBox(3, -8, 3, 1, 6, 1)
                .texOffs(40, 0).addBox(-2, -12, -2, 4, 4, 4));
    }

    /** A hub with a {@code top} of crossed blades that spins about the hub's axis. */
    static LayerDefinition meleeTurret() {
        // The hub post runs from 2 to 6 pixels up, and top is offset to its upper end at -6. Its
        // two 14 pixel blades lie along X and along Z and cross at the centre.
        MeshDefinition mesh = new MeshDefinition();
        base(mesh, plate(10).texOffs(0, 12).addBox(-1.5f, -6, -1.5f, 3, 4, 3))
                .addOrReplaceChild("top", CubeListBuilder.create()
                        .texOffs(0, 20).addBox(-7, -1, -1, 14, 1, 2)
                        .texOffs(32, 12).addBox(-1, -1, -7, 2, 1, 14)
                        .texOffs(40, 0).addBox(-2, -3, -2, 4, 2, 4), PartPose.offset(0, -6, 0));
        return layer(mesh);
    }

    /**
     * A plate with a holder turning on it: a post of the given width up to 2 pixels below the
     * pitch pivot, {@code pivot} pixels above the plate, about which the weapon lifts.
     */
    private static LayerDefinition aimed(int plate, int post, float pivot, CubeListBuilder weapon) {
        MeshDefinition mesh = new MeshDefinition();
        // The holder is offset to the plate top at -2, and its box spans y 2 - pivot to 0. For
        // pivot 6 the post runs from y 22 up to y 18, and the weapon's origin at -pivot also lands
        // at y 18, so the weapon's boxes are measured from the pivot.
        base(mesh, plate(plate))
                .addOrReplaceChild("holder", CubeListBuilder.create().texOffs(0, 12)
                        .addBox(-post / 2f, 2 - pivot, -post / 2f, post, pivot - 2, post),
                        PartPose.offset(0, -PLATE_HEIGHT, 0))
                .addOrReplaceChild("weapon", weapon, PartPose.offset(0, -pivot, 0));
        return layer(mesh);
    }

    /**
     * Only the base part, so nothing on these turrets turns or lifts.
     */
    private static LayerDefinition fixed(CubeListBuilder base) {
        MeshDefinition mesh = new MeshDefinition();
        base(mesh, base);
        return layer(mesh);
    }

    /**
     * Every box is placed relative to the block floor, because base is offset to FLOOR from the
     * root.
     */
    private static PartDefinition base(MeshDefinition mesh, CubeListBuilder cubes) {
        return mesh.getRoot().addOrReplaceChild("base", cubes, PartPose.offset(0, FLOOR, 0));
    }

    /**
     * Centred on X and Z: for size 10 the plate spans x and z from -5 to 5 and y from -2 to 0.
     */
    private static CubeListBuilder plate(int size) {
        return CubeListBuilder.create().texOffs(0, 0)
                .addBox(-size / 2f, -PLATE_HEIGHT, -size / 2f, size, PLATE_HEIGHT, size);
    }

    private static LayerDefinition layer(MeshDefinition mesh) {
        // Every texOffs above must fit a 64 by 32 pixel texture.
        return LayerDefinition.create(mesh, 64, 32);
    }
}
