// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A player joins: listed, cached by name and put in the level (the loopback's join posts the logged-in event). */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        server.services().nameToIdCache().add(player.nameAndId());
        player.level().addFreshEntity(player);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Names match without regard to case. */
    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.nameAndId().name().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }
}
