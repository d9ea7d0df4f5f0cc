// Stand-in for a single-player session: the mods loaded for the client, an integrated server and its one client.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Each start opens a fresh world: a new server and client level (leaving the last world's, as the client does). The
 * first player to join is the host, who owns the server and plays through the client; later players are on the
 * server only, with no client of their own.
 */
public final class Game {
    @Nullable
    private static Game current;
    private final MinecraftServer server = new MinecraftServer(RegistryAccess.EMPTY, null);
    private final Minecraft minecraft = Minecraft.getInstance();
    @Nullable
    private ServerPlayer host;

    private Game() {
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = new ClientLevel(server.registryAccess());
    }

    public static Game start() {
        Launcher.launch(Dist.CLIENT);
        if (current != null && current.host != null) Loopback.disconnect();
        current = new Game();
        return current;
    }

    /** Joins as the game does: the player is placed on the server, then PlayerLoggedInEvent is posted. */
    public ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server.overworld(), profile);
        if (host == null) {
            host = player;
            server.setSingleplayerOwner(player.nameAndId());
            Loopback.connect(player);
            minecraft.player = new LocalPlayer(minecraft.level, profile);
            minecraft.level.addFreshEntity(minecraft.player);
        }
        server.getPlayerList().placeNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** One server tick, then one client tick. */
    public void tick() {
        server.tick();
        minecraft.level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public ServerLevel serverLevel() {
        return server.overworld();
    }

    public ClientLevel clientLevel() {
        return minecraft.level;
    }

    public Minecraft client() {
        return minecraft;
    }
}
