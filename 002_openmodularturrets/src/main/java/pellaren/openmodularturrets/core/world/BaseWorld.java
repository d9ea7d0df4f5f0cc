package pellaren.openmodularturrets.core.world;

import java.util.List;
import java.util.Optional;

import pellaren.omlib.core.world.BlockPosition;
import pellaren.openmodularturrets.core.item.ItemSlot;
import pellaren.openmodularturrets.core.target.TargetEntity;

/**
 * The world as a turret base's logic sees it: its slots and its surroundings. Positions are in
 * the base's local frame.
 */
public interface BaseWorld {

    BlockPosition getPosition();

    List<ItemSlot> getAmmoSlots();

    List<ItemSlot> getAddonSlots();

    List<ItemSlot> getUpgradeSlots();

    boolean canGenerateSolarPower();

    List<TargetEntity> getLivingEntities(Box box);

    Optional<TargetEntity> getEntity(int id);

    boolean hasLineOfSight(double fromX, double fromY, double fromZ, TargetEntity target);

    void warnPlayer(TargetEntity player);
}
