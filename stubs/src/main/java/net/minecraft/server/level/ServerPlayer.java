// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection to the loopback.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Loopback;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private boolean disconnected;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /** Closes a menu that is no longer valid for this player, as the server checks each tick, and sends the open one's changed data. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        if (containerMenu != null) {
            int id = containerMenu.containerId;
            containerMenu.broadcastChanges((index, value) -> Loopback.setData(this, id, index, value));
            containerMenu.broadcastSlotChanges((index, stack) -> Loopback.setSlot(this, id, index, stack));
        }
    }

    /** Every player is told of the death, by the damage type's message id and the dead player's name. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        Component message = Component.translatable("death.attack." + source.typeHolder().value().msgId(),
                getGameProfile().name());
        level().getServer().getPlayerList().getPlayers().forEach(player -> player.sendSystemMessage(message));
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    /**
     * Builds the server menu, writes the extra data and has the client build its menu from the same bytes
     * (NeoForge's way of opening a menu with data).
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        ByteBuf bytes = Unpooled.buffer();
        extraData.accept(new RegistryFriendlyByteBuf(bytes, level().registryAccess()));
        containerMenu = menu;
        Loopback.openMenu(this, menu, provider.getDisplayName(), ByteBufUtil.getBytes(bytes));
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu = null;
    }
}
