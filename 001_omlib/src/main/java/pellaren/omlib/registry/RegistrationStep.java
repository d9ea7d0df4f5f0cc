package pellaren.omlib.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/**
 * One piece of registration, run when the registry named by {@code registry} opens.
 */
public record RegistrationStep(ResourceKey<? extends Registry<?>> registry, Runnable register) {
}
