// Stand-in for Minecraft's LocalPlayer: the client's player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    /** Drops the client's menu and closes its screen. */
    public void closeContainer() {
        containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
