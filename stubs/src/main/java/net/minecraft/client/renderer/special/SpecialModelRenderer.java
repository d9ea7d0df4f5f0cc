// Stand-in for Minecraft's SpecialModelRenderer: item models drawn by code.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

public interface SpecialModelRenderer<T> {
    void submit(@Nullable T argument, ItemDisplayContext context, PoseStack poseStack, SubmitNodeCollector collector,
            int packedLight, int packedOverlay, boolean glint, int outlineColor);

    void getExtents(Consumer<Vector3fc> output);

    @Nullable
    T extractArgument(ItemStack stack);

    interface Unbaked {
        @Nullable
        SpecialModelRenderer<?> bake(BakingContext context);

        MapCodec<? extends Unbaked> type();
    }

    record BakingContext(EntityModelSet entityModelSet) {}
}
