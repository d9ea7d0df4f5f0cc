// Stand-in for NeoForge's RegisterCapabilitiesEvent: providers registered here answer lookups.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        // The map is keyed by type, so the provider only ever sees block entities of that type.
        capability.providers.put(type, (ICapabilityProvider<? super BlockEntity, C, T>) provider);
    }
}
