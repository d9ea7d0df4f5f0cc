// Stand-in for Minecraft's SubmitNodeStorage: runs custom geometry into recording buffers and keeps model submissions.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** A submitted model, posed for its state, with the pose matrix it was submitted at. */
    public record ModelSubmit(Model<?> model, Object state, Matrix4f pose, RenderType type) {}

    public final List<ModelSubmit> models = new ArrayList<>();
    public final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last().copy(), buffers.getBuffer(type));
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType type, int packedLight,
            int packedOverlay, int outlineColor, ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling) {
        model.setupAnim(state);
        models.add(new ModelSubmit(model, state, new Matrix4f(poseStack.last().pose()), type));
    }
}
