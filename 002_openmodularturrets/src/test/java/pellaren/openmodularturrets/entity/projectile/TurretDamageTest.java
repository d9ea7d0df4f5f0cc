/*
 * Tests TurretDamage against a machine-gun base set up with TurretJobsTest's helpers. canDamage
 * decides, per victim, whether a shot from the base may hurt it, depending on whether the base's
 * position is loaded and what the victim holds. hurt applies the damage, posts death events and
 * credits kills to the base's logic. Both tests use TurretJobsTest's static level, game and owner,
 * and they switch the base's position off with level.setLoaded.
 */
package pellaren.openmodularturrets.entity.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static pellaren.openmodularturrets.blockentity.turret.TurretJobsTest.BASE;
import static pellaren.openmodularturrets.blockentity.turret.TurretJobsTest.armed;
import static pellaren.openmodularturrets.blockentity.turret.TurretJobsTest.spawn;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

import pellaren.omlib.compat.VersionCompat;
import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.turret.TurretJobsTest;
import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.registry.ModDamageTypes;
import pellaren.openmodularturrets.registry.ModEntities;
import pellaren.openmodularturrets.registry.ModItems;

/** Turret hits: whom a base may hurt, and what a hurt and a kill carry. */
class TurretDamageTest {

    @Test
    void onlyAKnownBaseSparesItsFriendsWhileWandsAndTurretShotsAreNeverHit() {
        armed(TurretType.MACHINE_GUN_TURRET, 0);
        ServerLevel level = TurretJobsTest.level;
        ServerPlayer stranger = TurretJobsTest.game.join("Stranger");
        Wolf pet = spawn(EntityType.WOLF, 2.5, 0.5);
        // Taming the wolf to the owner puts it on the owner's side, which the first row of results
        // shows.
        pet.tame(TurretJobsTest.owner);
        List<Entity> victims = List.of(TurretJobsTest.owner, pet, stranger, spawn(EntityType.ZOMBIE, 3.5, 0.5),
                VersionCompat.createEntity(ModEntities.BULLET, level));
        List<List<Boolean>> hittable = new ArrayList<>();
        // Each run appends one row of five answers in the order of victims, so the three runs
        // below build the 3-by-5 table asserted at the end.
        Runnable check = () -> hittable.add(victims.stream().map(v -> TurretDamage.canDamage(level, BASE, v)).toList());

        check.run();
        // With its base unloaded a shot spares nobody but turret shots, save a player holding a wand.
        level.setLoaded(pos -> !pos.equals(BASE));
        check.run();
        // The wand sits only in the off hand, and the third row shows that this is enough to spare
        // the stranger.
        stranger.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.OWNERSHIP_WAND));
        check.run();
        // Loaded: the owner and pet are spared, and the stranger and zombie are hittable.
        // Unloaded: everyone except the bullet is hittable. Unloaded with a wand: the stranger is
        // spared as well. The bullet is false in every row.
        assertEquals(List.of(List.of(false, false, true, true, false), List.of(true, true, true, true, false),
                List.of(true, true, false, true, false)), hittable);
    }

    @Test
    void hitsLandBackToBackAndKillsCountOnlyForALoadedBase() {
        TurretBaseBlockEntity base = armed(TurretType.MACHINE_GUN_TURRET, 0);
        ServerLevel level = TurretJobsTest.level;
        List<DamageSource> deaths = new ArrayList<>();
        // Deaths arrive in the order of the hurt calls, so index 0 is the zombie and index 1 is
        // the stranger.
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> deaths.add(event.getSource()));
        Zombie zombie = spawn(EntityType.ZOMBIE, 3.5, 0.5);
        zombie.loot.add(new ItemStack(Items.POTATO));
        ServerPlayer stranger = TurretJobsTest.game.join("Stranger");
        // One potato each gives a countable drop, and the count below expects exactly these two
        // items near BASE.
        stranger.loot.add(new ItemStack(Items.POTATO));
        stranger.setPos(3.5, 64, 2.5);
        // The invulnerability a hit starts is lifted, so the next one lands in full.
        TurretDamage.hurt(level, zombie, ModDamageTypes.BULLET, 8, null, BASE, 0);
        TurretDamage.hurt(level, zombie, ModDamageTypes.BULLET, 12, null, BASE, 0);
        // A player has no killer and drops whatever the looting, and an unloaded base counts nothing.
        level.setLoaded(pos -> !pos.equals(BASE));
        TurretDamage.hurt(level, stranger, ModDamageTypes.BULLET, 20, null, BASE, 2);

        // The zombie's death source carries a Player as its entity, while the stranger's carries
        // none, as the third value checks.
        Player killer = (Player) deaths.get(0).getEntity();
        assertEquals(List.of(Items.IRON_SWORD, false, true, 2), List.of(killer.getMainHandItem().getItem(),
                killer.getMainHandItem().isEnchanted(), deaths.get(1).getEntity() == null,
                level.getEntitiesOfClass(ItemEntity.class, new AABB(BASE).inflate(9)).size()));
        // Only the zombie counts. The stranger died while BASE was unloaded, so neither kills nor
        // player kills rise for that death.
        assertEquals(List.of(1, 0), List.of(base.getLogic().getKills(), base.getLogic().getPlayerKills()));
    }
}
