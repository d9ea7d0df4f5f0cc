// Stand-in for NeoForge's IPayloadContext: only what the mods use.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** The side a payload arrived on: the sending ServerPlayer on the server, the local player on the client. */
@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
