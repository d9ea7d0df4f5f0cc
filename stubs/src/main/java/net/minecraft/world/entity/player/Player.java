// Stand-in for Minecraft's Player: profile, inventory, hands, game mode, operator level and the messages it got.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    /** The open menu, or null when none is. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    /** Game mode and operator level, set by whoever makes the player. */
    public boolean creative;
    public boolean spectator;
    public int permissionLevel;
    /** What the player was told: chat and system messages, and action-bar lines. */
    public final List<Component> messages = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public NameAndId nameAndId() {
        return new NameAndId(gameProfile.id(), gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public boolean isCreative() {
        return creative;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    @Override
    public boolean isPickable() {
        return !spectator && super.isPickable();
    }

    /** Creative and spectator players take no damage. */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return creative || spectator || super.isInvulnerableTo(level, source);
    }

    public PermissionSet permissions() {
        return PermissionSet.ofLevel(permissionLevel);
    }

    /** Command blocks and the like: creative operators of level 2 or more. */
    public boolean canUseGameMasterBlocks() {
        return creative && permissionLevel >= 2;
    }

    public void displayClientMessage(Component message, boolean overlay) {
        (overlay ? actionBar : messages).add(message);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    /** Throws the stack from the eyes into the level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }
}
