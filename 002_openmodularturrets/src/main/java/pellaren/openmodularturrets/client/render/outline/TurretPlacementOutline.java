package pellaren.openmodularturrets.client.render.outline;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import pellaren.omlib.client.compat.ClientCompat;
import pellaren.openmodularturrets.block.turret.TurretBlock;
import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.client.compat.ClientSubLevelCompat;
import pellaren.openmodularturrets.config.ConfigLogicSettings;
import pellaren.openmodularturrets.core.base.TurretPlacement;
import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.core.world.Pose;
import pellaren.openmodularturrets.core.world.Quaternion;
import pellaren.openmodularturrets.core.world.Vector3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * The outline at the position a turret would go on, in the colour that says what happens there: cyan where
 * the turret fits, red where it cannot, together with the reason a red place cannot be placed. Drawn only while the
 * main hand holds a turret block.
 *
 * <p>Both the outline and the reason are drawn at the block's rendered pose rather than its grid position, so the
 * hint sits where the block is actually drawn.
 */
public final class TurretPlacementOutline {
    /**
     * Half the column's width across the two axes other than the turret's own, so the outline
     * spans 0.2 to 0.8 of the block there.
     */
    private static final double HALF_WIDTH = 0.3;
    private static final float ALPHA = 0.5f;
    private static final double LABEL_OFFSET = 0.5;
    private static final float LABEL_SCALE = 0.01f;
    private static final int LABEL_COLOR = 0xFFFF5555;
    private static final int LABEL_BACKGROUND = 0x40000000;

    private static final Component BLOCKED = Component.translatable("message.openmodularturrets.placement.blocked");

    /**
     * The rejection reason to draw this frame, held between the block pass and the label pass.
     */
    @Nullable
    private static Label pending;

    private TurretPlacementOutline() {
    }

    /**
     * Must run before renderLabel in the same frame. Clearing pending first means an early return
     * below never leaves a reason from an earlier frame to be drawn.
     */
    public static void render(final PoseStack poseStack, final Vec3 camera) {
        pending = null;

        final Minecraft minecraft = Minecraft.getInstance();
        final LocalPlayer player = minecraft.player;
        final ClientLevel level = minecraft.level;
        // Nothing is drawn unless the crosshair is on a block face and a level and player exist.
        if (poseStack == null || player == null || level == null
                || !(minecraft.hitResult instanceof final BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) {
            return;
        }

        final ItemStack stack = player.getMainHandItem();
        // Only the main hand counts, and only a block item whose block is a TurretBlock.
        if (!(stack.getItem() instanceof final BlockItem item && item.getBlock() instanceof final TurretBlock turret)) {
            return;
        }

        // The clicked position comes from the place context, so it may be the hit block itself or
        // its neighbour on the clicked face.
        final BlockPlaceContext context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, hit);
        final BlockPos pos = context.getClickedPos();

        // The block's own placement test decides the colour.
        final BlockState state = context.canPlace() ? turret.getStateForPlacement(context) : null;
        // A placeable spot takes its facing from the state the block would place. A rejected spot
        // falls back to a guess from the neighbouring bases.
        final Direction facing = state != null
                ? state.getValue(TurretBlock.FACING)
                : baseFacing(level, pos, hit.getDirection());
        // A rejected spot with no adjoining base has no axis to orient the column by, so it draws
        // neither outline nor reason.
        if (facing == null) {
            return;
        }

        final MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();

        poseStack.pushPose();
        // The outline follows the block's rendered pose, not the bare grid cell.
        toBlockCorner(poseStack, camera, pos, ClientSubLevelCompat.renderPoseAt(pos, ClientCompat.partialTick()));

        // Green also feeds the blue channel, giving cyan (0,1,1) when placeable and red (1,0,0)
        // when not.
        final float red = state != null ? 0f : 1f;
        final float green = state != null ? 1f : 0f;
        final AABB box = outline(facing.getAxis());
        ClientCompat.renderLineBox(poseStack, buffers.getBuffer(ClientCompat.lines()),
                box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, red, green, green, ALPHA);

        // The pose is popped before the flush, and the flush draws the lines in this pass rather
        // than with later batches.
        poseStack.popPose();
        buffers.endBatch(ClientCompat.lines());

        // A reason is only kept for a red outline. If the spot itself cannot take a block, the
        // generic BLOCKED text is used. Otherwise the turret's attach test may give a sharper
        // text, or none at all.
        if (state == null) {
            final Component reason = context.canPlace()
                    ? reason(level, pos, facing, turret, player) : BLOCKED;
            if (reason != null) {
                pending = new Label(pos, reason);
            }
        }
    }

    /**
     * This consumes pending, so each reason is drawn at most once, and only after render has set
     * it.
     */
    public static void renderLabel(final PoseStack poseStack, final Vec3 camera) {
        final Label label = pending;
        pending = null;
        if (label == null || poseStack == null) {
            return;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        final var buffers = minecraft.renderBuffers().bufferSource();

        // The plot's centre, moved to where the block is actually drawn.
        final Vector3 plotCentre = new Vector3(label.pos().getX() + 0.5, label.pos().getY() + 0.5, label.pos().getZ() + 0.5);
        // The plot's centre goes through the same rendered pose that render used for the outline.
        final Vector3 shown = ClientSubLevelCompat.renderPoseAt(label.pos(), ClientCompat.partialTick())
                .toWorld(plotCentre);
        final Vec3 centre = new Vec3(shown.x(), shown.y(), shown.z());

        // Pulled toward the camera so the block's own faces cannot draw over the text.
        final Vec3 at = centre.add(camera.subtract(centre).normalize().scale(LABEL_OFFSET));
        final Font font = minecraft.font;

        poseStack.pushPose();
        poseStack.translate(at.x - camera.x, at.y - camera.y, at.z - camera.z);
        // At scale 0.01 one font pixel is a hundredth of a block. The negative half-width below
        // centres the text on this point.
        ClientCompat.faceCamera(poseStack, minecraft.gameRenderer.getMainCamera(), LABEL_SCALE);

        // See-through text, so the reason stays readable behind whatever is in the way.
        font.drawInBatch(label.text(), -font.width(label.text()) / 2f, 0f, LABEL_COLOR, false,
                poseStack.last().pose(), buffers, Font.DisplayMode.SEE_THROUGH, LABEL_BACKGROUND, 0xF000F0);

        poseStack.popPose();
        // The flush puts this frame's label on screen before the pass ends.
        buffers.endBatch();
    }

    /**
     * Why a place cannot go ahead, when the turret block's own test has a sharper answer than its one boolean.
     * Null when there is nothing worth saying, which leaves the bare red outline alone.
     */
    @Nullable
    private static Component reason(final ClientLevel level, final BlockPos pos, final Direction facing,
                                    final TurretBlock turret, final LocalPlayer player) {
        // No text for a missing or allowed result. There is also no text unless a base sits
        // directly behind the turret, since BASE_FULL reads that base's tier.
        final TurretPlacement.Result result = turret.attachResult(level, pos, facing, player);
        if (result == null || result.allowed()
                || !(level.getBlockEntity(pos.relative(facing.getOpposite())) instanceof final TurretBaseBlockEntity base)) {
            return null;
        }

        final TurretType type = turret.getTurretType();
        // The key follows the result's name, e.g. TIER_TOO_LOW becomes
        // "message.openmodularturrets.placement.tier_too_low". Locale.ROOT keeps the lowercasing
        // independent of the user's locale.
        final String key = "message.openmodularturrets.placement." + result.name().toLowerCase(Locale.ROOT);
        return switch (result) {
            case TIER_TOO_LOW -> Component.translatable(key, type.getRequiredBaseTier());
            case BASE_FULL -> Component.translatable(key,
                    ConfigLogicSettings.INSTANCE.baseTier(base.getLogic().getTier()).maxTurrets());
            case TYPE_LIMIT -> Component.translatable(key, ConfigLogicSettings.INSTANCE.turret(type).maxSimultaneous());
            default -> Component.translatable(key);
        };
    }

    /**
     * The facing a turret would take at the clicked cell: the clicked face itself when a base sits behind it,
     * otherwise facing away from any adjacent base.
     */
    @Nullable
    private static Direction baseFacing(final ClientLevel level, final BlockPos pos, final Direction clicked) {
        // A base behind the clicked face wins, and the turret faces along that face.
        if (level.getBlockEntity(pos.relative(clicked.getOpposite())) instanceof TurretBaseBlockEntity) {
            return clicked;
        }
        // With several adjoining bases, the first in Direction.values() order decides the facing.
        for (final Direction direction : Direction.values()) {
            if (level.getBlockEntity(pos.relative(direction)) instanceof TurretBaseBlockEntity) {
                return direction.getOpposite();
            }
        }
        // Null when no base adjoins the cell.
        return null;
    }

    /**
     * Take the pose stack from the camera to the corner of the block as it is actually drawn: through the pose's
     * transform and back out to the block's own corner, which is what an outline means by zero.
     */
    private static void toBlockCorner(final PoseStack poseStack, final Vec3 camera, final BlockPos pos,
                                      final Pose pose) {
        final Vector3 position = pose.position();
        final Quaternion orientation = pose.orientation();
        final Vector3 scale = pose.scale();
        final Vector3 rotationPoint = pose.rotationPoint();

        // The order matters: move to the pose's position, rotate, scale, then shift by pos minus
        // the rotation point, so the block turns about its rotation point. With no rotation, unit
        // scale and position equal to the rotation point, this reduces to pos minus camera, the
        // plain grid corner.
        poseStack.translate(position.x() - camera.x, position.y() - camera.y, position.z() - camera.z);
        poseStack.mulPose(new Quaternionf((float) orientation.x(), (float) orientation.y(),
                (float) orientation.z(), (float) orientation.w()));
        poseStack.scale((float) scale.x(), (float) scale.y(), (float) scale.z());
        poseStack.translate(pos.getX() - rotationPoint.x(), pos.getY() - rotationPoint.y(),
                pos.getZ() - rotationPoint.z());
    }

    /** A square column along the turret's own axis, spanning the full block along that axis. */
    private static AABB outline(final Direction.Axis axis) {
        // For axis Y this gives (0.2, 0, 0.2) to (0.8, 1, 0.8).
        final double min = 0.5 - HALF_WIDTH;
        final double max = 0.5 + HALF_WIDTH;
        return new AABB(
                axis == Direction.Axis.X ? 0 : min,
                axis == Direction.Axis.Y ? 0 : min,
                axis == Direction.Axis.Z ? 0 : min,
                axis == Direction.Axis.X ? 1 : max,
                axis == Direction.Axis.Y ? 1 : max,
                axis == Direction.Axis.Z ? 1 : max);
    }

    /** A rejection reason stamped onto the plot it is about, drawn in the label pass. */
    private record Label(BlockPos pos, Component text) {
    }
}
