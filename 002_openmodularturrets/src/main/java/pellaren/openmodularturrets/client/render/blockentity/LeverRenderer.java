package pellaren.openmodularturrets.client.render.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartPose;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import pellaren.openmodularturrets.OMT;
import pellaren.openmodularturrets.block.misc.LeverBlock;
import pellaren.openmodularturrets.blockentity.misc.LeverBlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Lever block entity renderer: a crank on a back plate, turned about the axis the lever faces by
 * the block entity's interpolated rotation.
 */
public class LeverRenderer implements BlockEntityRenderer<LeverBlockEntity, LeverRenderer.State> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(OMT.id("lever_block"), "main");
    private static final Identifier TEXTURE = OMT.id("textures/block/lever_block.png");

    private final LeverModel model;

    public LeverRenderer(final BlockEntityRendererProvider.Context context) {
        this.model = new LeverModel(context.entityModelSet().bakeLayer(LAYER));
    }

    /**
     * Built facing south, in pixels about the block centre: the plate against the north side and
     * the crank (axle, arm and handle) turning about the Z axis in front of it.
     */
    public static LayerDefinition createLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("plate", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4, -4, -8, 8, 8, 2), PartPose.ZERO);
        mesh.getRoot().addOrReplaceChild("crank", CubeListBuilder.create()
                .texOffs(0, 10).addBox(-1, -1, -6, 2, 2, 8)
                .texOffs(20, 10).addBox(-1, -1, 2, 8, 2, 2)
                .texOffs(20, 14).addBox(5, -1, 4, 2, 2, 4), PartPose.ZERO);
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(final LeverBlockEntity blockEntity, final State state,
                                   final float partialTicks, final Vec3 cameraPosition,
                                   final ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks,
                cameraPosition, breakProgress);
        state.facing = state.blockState.getValue(LeverBlock.FACING);
        state.rotation = blockEntity.getRotation(partialTicks);
    }

    @Override
    public void submit(final State state, final PoseStack poseStack,
                       final SubmitNodeCollector collector, final CameraRenderState cameraState) {
        submit(this.model, state.facing, state.rotation, poseStack, collector, state.lightCoords,
                OverlayTexture.NO_OVERLAY, state.breakProgress);
    }

    /** Turns the south-facing model to {@code facing} about the block centre and submits it. */
    public static void submit(final LeverModel model, final Direction facing, final float rotationDegrees,
                              final PoseStack poseStack, final SubmitNodeCollector collector,
                              final int packedLight, final int packedOverlay,
                              final ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        // Carries the model's south (+Z) onto the facing: a quarter turn about X for up and down,
        // else a yaw of atan2(x, z).
        poseStack.mulPose(facing.getAxis() == Direction.Axis.Y
                ? Axis.XP.rotationDegrees(-90.0F * facing.getStepY())
                : Axis.YP.rotation((float) Math.atan2(facing.getStepX(), facing.getStepZ())));
        collector.submitModel(model, rotationDegrees, poseStack, model.renderType(TEXTURE),
                packedLight, packedOverlay, 0, crumbling);
        poseStack.popPose();
    }

    /** The lever model; its state is the crank's rotation in degrees. */
    public static class LeverModel extends Model<Float> {
        private final ModelPart crank;

        public LeverModel(final ModelPart root) {
            super(root, RenderTypes::entityCutout);
            this.crank = root.getChild("crank");
        }

        @Override
        public void setupAnim(final Float rotationDegrees) {
            this.crank.zRot = (float) Math.toRadians(rotationDegrees);
        }
    }

    public static final class State extends BlockEntityRenderState {
        Direction facing = Direction.SOUTH;
        float rotation;
    }
}
