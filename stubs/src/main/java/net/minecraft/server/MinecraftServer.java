// Stand-in for Minecraft's MinecraftServer: one level, the player list, the name cache and a task queue.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final RegistryAccess registryAccess;
    @Nullable
    private NameAndId singleplayerOwner;
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Services services = new Services(new UserNameToIdResolver());
    private final ServerLevel overworld;
    private final PlayerList playerList;

    /** A server on the calling thread; {@code singleplayerOwner} is the hosting player, or null for a dedicated one. */
    public MinecraftServer(RegistryAccess registryAccess, @Nullable NameAndId singleplayerOwner) {
        this.registryAccess = registryAccess;
        this.singleplayerOwner = singleplayerOwner;
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Services services() {
        return services;
    }

    /** The hosting player, once the one who opened the world has joined. */
    public void setSingleplayerOwner(@Nullable NameAndId singleplayerOwner) {
        this.singleplayerOwner = singleplayerOwner;
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return singleplayerOwner != null && singleplayerOwner.name().equals(player.name());
    }

    /** Runs the task now on the server thread, or queues it for the next tick from any other thread. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** One server tick: queued tasks run, then the level ticks. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        overworld.tick();
    }
}
