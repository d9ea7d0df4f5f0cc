package pellaren.openmodularturrets.blockentity.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import pellaren.omlib.compat.VersionCompat;
import pellaren.omlib.core.world.BlockPosition;
import pellaren.openmodularturrets.compat.SubLevelCompat;
import pellaren.openmodularturrets.config.OMTConfig;
import pellaren.openmodularturrets.core.item.ItemSlot;
import pellaren.openmodularturrets.core.target.TargetEntity;
import pellaren.openmodularturrets.core.world.BaseWorld;
import pellaren.openmodularturrets.core.world.Box;
import pellaren.openmodularturrets.core.world.Pose;
import pellaren.openmodularturrets.core.world.Vector3;
import pellaren.openmodularturrets.entity.projectile.TurretImmunity;
import pellaren.openmodularturrets.inventory.TurretBaseInventory;
import pellaren.openmodularturrets.registry.ModSounds;

/** Connects the base logic to Minecraft through the block entity's inventory and level. */
public class BlockEntityBaseWorld implements BaseWorld {

    private final Supplier<Level> level;
    private final BlockPos pos;
    private final TurretBaseInventory inventory;

    /**
     * The level is fetched on every call because it may be null until the block entity is placed.
     */
    public BlockEntityBaseWorld(Supplier<Level> level, BlockPos pos, TurretBaseInventory inventory) {
        this.level = level;
        this.pos = pos;
        this.inventory = inventory;
    }

    @Override
    public BlockPosition getPosition() {
        return new BlockPosition(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public List<ItemSlot> getAmmoSlots() {
        List<ItemSlot> slots = new ArrayList<>();
        // Ammo occupies slots 0 to 8, addons 9 and 10, and upgrades 11 and 12. Each call builds
        // new wrappers that read the live inventory.
        for (int i = 0; i < TurretBaseInventory.AMMO_COUNT; i++) {
            slots.add(new ContainerItemSlot(inventory, i));
        }
        return slots;
    }

    @Override
    public List<ItemSlot> getAddonSlots() {
        return List.of(new ContainerItemSlot(inventory, TurretBaseInventory.ADDON_START),
                new ContainerItemSlot(inventory, TurretBaseInventory.ADDON_START + 1));
    }

    @Override
    public List<ItemSlot> getUpgradeSlots() {
        return List.of(new ContainerItemSlot(inventory, TurretBaseInventory.UPGRADE_START),
                new ContainerItemSlot(inventory, TurretBaseInventory.UPGRADE_START + 1));
    }

    @Override
    public boolean canGenerateSolarPower() {
        Level current = level.get();
        // Sky visibility is checked from two blocks above the base, so the block directly on top
        // does not count as shade.
        return current != null && VersionCompat.isDay(current)
                && !current.isRaining() && current.canSeeSky(pos.above(2));
    }

    @Override
    public List<TargetEntity> getLivingEntities(Box box) {
        Level current = level.get();
        if (current == null) {
            return List.of();
        }
        // Target positions are expressed in the base's local frame.
        Pose pose = SubLevelCompat.poseAt(current, pos);
        // The world-space search area encloses the box's eight corners taken into the world; with
        // an identity pose that is the box itself.
        AABB aabb = null;
        for (int corner = 0; corner < 8; corner++) {
            Vector3 at = pose.toWorld(new Vector3((corner & 1) == 0 ? box.minX() : box.maxX(),
                    (corner & 2) == 0 ? box.minY() : box.maxY(), (corner & 4) == 0 ? box.minZ() : box.maxZ()));
            AABB point = new AABB(at.x(), at.y(), at.z(), at.x(), at.y(), at.z());
            aabb = aabb == null ? point : aabb.minmax(point);
        }
        List<TargetEntity> result = new ArrayList<>();
        for (LivingEntity entity : current.getEntitiesOfClass(
                LivingEntity.class, aabb, e -> !e.isSpectator() && !TurretImmunity.isImmune(e))) {
            LivingTargetEntity target = new LivingTargetEntity(entity, pose);
            // With a non-identity pose the world-space search may include entities
            // whose local position lies outside the box, so those are skipped.
            if (!pose.isIdentity() && !box.contains(target.getX(), target.getY(), target.getZ())) {
                continue;
            }
            result.add(target);
        }
        return result;
    }

    @Override
    public Optional<TargetEntity> getEntity(int id) {
        Level current = level.get();
        if (current == null) {
            return Optional.empty();
        }
        Entity entity = current.getEntity(id);
        // Missing entities, non-living entities, spectators and players immune to turrets all give
        // empty. The pose is looked up afresh on each call.
        return entity instanceof LivingEntity living && !living.isSpectator() && !TurretImmunity.isImmune(living)
                ? Optional.of(new LivingTargetEntity(living, SubLevelCompat.poseAt(current, pos)))
                : Optional.empty();
    }

    @Override
    public boolean hasLineOfSight(double fromX, double fromY, double fromZ, TargetEntity target) {
        Level current = level.get();
        // Only targets created by this class can be ray-tested; any other target is treated as not
        // visible.
        if (current == null || !(target instanceof LivingTargetEntity living)) {
            return false;
        }
        return isClear(current, SubLevelCompat.poseAt(current, pos),
                new Vec3(fromX, fromY, fromZ), living.getEntity().getEyePosition(), living.getEntity());
    }

    /**
     * Whether {@code worldTo} is visible from {@code plotFrom}, using the level's
     * collision-shape ray test.
     *
     * <p>{@code plotFrom} is in the base's local frame, {@code worldTo} in world space.
     */
    public static boolean isClear(Level level, Pose pose, Vec3 plotFrom, Vec3 worldTo, Entity context) {
        Vector3 from = new Vector3(plotFrom.x, plotFrom.y, plotFrom.z);
        // The endpoint is converted into the local frame so both ends share one frame.
        Vector3 delta = pose.toLocal(new Vector3(worldTo.x, worldTo.y, worldTo.z)).subtract(from);
        double largestAxis = Math.max(Math.max(Math.abs(delta.x()), Math.abs(delta.y())), Math.abs(delta.z()));
        // A target within half a block on every axis is visible without a ray test.
        if (largestAxis <= 0.5) {
            return true;
        }
        // The ray starts half a block out along its largest axis, plus a small nudge,
        // so the base's own block does not stop it.
        Vector3 start = pose.toWorld(
                from.add(delta.scale(0.5 / largestAxis)).add(delta.scale(0.001 / delta.length())));
        BlockHitResult hit = level.clip(new ClipContext(
                new Vec3(start.x(), start.y(), start.z()), worldTo,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, context));
        // Any collision shape blocks sight, while fluids are ignored; only a miss counts as clear.
        return hit.getType() == HitResult.Type.MISS;
    }

    @Override
    public void warnPlayer(TargetEntity player) {
        // Only server players are warned. The sound and the message are toggled independently,
        // with the config read on each call.
        if (player instanceof LivingTargetEntity living
                && living.getEntity() instanceof ServerPlayer serverPlayer) {
            if (OMTConfig.get().turrets.turretAlarmSound) {
                VersionCompat.playNotifySound(serverPlayer, ModSounds.WARNING,
                        SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            if (OMTConfig.get().turrets.turretWarnMessage) {
                serverPlayer.sendSystemMessage(
                        Component.translatable("message.openmodularturrets.turret_warning")
                                .withStyle(ChatFormatting.RED));
            }
        }
    }
}
