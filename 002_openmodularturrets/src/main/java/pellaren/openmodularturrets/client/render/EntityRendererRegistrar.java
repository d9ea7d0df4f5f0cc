package pellaren.openmodularturrets.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Platform-free entity renderer registration sink. NeoForge forwards to
 * {@code EntityRenderersEvent.RegisterRenderers}.
 */
public interface EntityRendererRegistrar {

    <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider);
}
