// Stand-in for Minecraft's EntityReference: an entity known by its UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference<T>(UUID uuid) {
    public UUID getUUID() {
        return uuid;
    }
}
