// Stand-in for Minecraft's BlockEntityRendererProvider: a renderer factory.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /**
     * Holds only the entity model set, whereas Minecraft's context also carries renderers and the
     * font.
     */
    class Context {
        private final EntityModelSet entityModelSet;

        public Context(EntityModelSet entityModelSet) {
            this.entityModelSet = entityModelSet;
        }

        public EntityModelSet entityModelSet() {
            return entityModelSet;
        }
    }
}
