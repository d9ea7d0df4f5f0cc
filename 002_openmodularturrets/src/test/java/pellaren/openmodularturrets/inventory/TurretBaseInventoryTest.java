/*
 * Tests the turret base inventory with the ammo whitelist switched off, through a config file
 * written before this class and deleted after it. It covers which items each slot accepts, slot
 * limits scaled by a SlotCapacity, shift-clicking from a real menu into a placed tier-two base,
 * the menu closing at a distance, and sortAmmo merging and ordering stacks. The asserts show slots
 * 0 to 8 as ammo, 9 and 10 as add-ons, and 11 and 12 as upgrades.
 */
package pellaren.openmodularturrets.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pellaren.openmodularturrets.block.base.TurretBaseBlockTest.use;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.core.storage.SlotCapacity;
import pellaren.openmodularturrets.registry.ModBlocks;
import pellaren.openmodularturrets.registry.ModItems;
import standin.Game;

/** Runs with the ammo whitelist off. */
class TurretBaseInventoryTest {
    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    private static final Path CONFIG = Path.of("config", "openmodularturrets.json");

    @BeforeAll
    static void whitelistOff() throws IOException {
        Files.createDirectories(CONFIG.getParent());
        // With useWhitelistForAmmo false, a sword counts as ammo, which the checks below rely on.
        Files.writeString(CONFIG, "{\"general\": {\"useWhitelistForAmmo\": false}}");
    }

    @AfterAll
    static void restore() throws IOException {
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void anyItemIsAmmoButModulesKeepToTheirOwnSlots() {
        Game.start();
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        ItemStack addon = new ItemStack(ModItems.ADDON_CONCEALER);
        // Slot 8 is an ammo slot, so with the whitelist off it even accepts an add-on.
        assertTrue(AmmoRules.isValidAmmo(sword) && TurretBaseInventory.mayPlace(8, addon));
        assertFalse(AmmoRules.isValidAmmo(ItemStack.EMPTY));
        assertFalse(TurretBaseInventory.mayPlace(9, sword) || TurretBaseInventory.mayPlace(11, addon)
                || TurretBaseInventory.mayPlace(11, new ItemStack(ModItems.UPGRADE_ENERGY_MULTIPLIER)));
        assertTrue(TurretBaseInventory.mayPlace(10, addon) && TurretBaseInventory.mayPlace(12, new ItemStack(ModItems.UPGRADE_RANGE)));
        // The constructor gets a no-op callback, a player check that passes everyone, and a
        // capacity supplier. SlotCapacity(2) gives ammo slots three times an item's own stack
        // limit.
        TurretBaseInventory inventory = new TurretBaseInventory(() -> { }, player -> true, () -> new SlotCapacity(2));
        // Hoppers fill ammo slots only; the base's capacity scales ammo slots alone.
        assertFalse(inventory.canPlaceItem(9, addon) || inventory.canPlaceItem(11, new ItemStack(ModItems.UPGRADE_RANGE)));
        assertEquals(192, inventory.getSlotLimit(0, ItemStack.EMPTY));
        // A sword stacks to one, so its limit is 3, while the empty query gives 3 times 64, or
        // 192.
        assertEquals(3, inventory.getSlotLimit(0, sword));
        assertEquals(4, inventory.getSlotLimit(11, new ItemStack(ModItems.UPGRADE_RANGE)));
        assertEquals(1, inventory.getSlotLimit(9, addon));
    }

    @Test
    void quickMoveFillsModuleSlotsToTheirLimitsAndTheMenuClosesFarAway() {
        Game game = Game.start();
        ServerPlayer owner = game.join("Owner");
        BlockPos pos = new BlockPos(0, 64, 0);
        owner.setPos(Vec3.atCenterOf(pos.above(1)));
        use(owner, new ItemStack(ModBlocks.TURRET_BASE_TIER_TWO), pos, Direction.UP);
        use(owner, ItemStack.EMPTY, pos, Direction.UP);
        AbstractContainerMenu menu = owner.containerMenu;
        owner.getInventory().setItem(9, new ItemStack(ModItems.UPGRADE_RANGE, 10));
        owner.getInventory().setItem(10, new ItemStack(ModItems.ADDON_CONCEALER, 3));
        owner.getInventory().setItem(11, new ItemStack(Items.IRON_SWORD));
        // Shift-clicks the three stacks just placed in the player's inventory.
        for (int slot = 9; slot < 12; slot++) {
            menu.clicked(slot, 0, ClickType.QUICK_MOVE, owner);
        }
        TurretBaseBlockEntity base = (TurretBaseBlockEntity) game.serverLevel().getBlockEntity(pos);
        // Ten range upgrades leave 4 in the base and 6 with the player. Three concealers put one
        // each into slots 9 and 10 and leave one with the player.
        assertEquals(4, base.getInventory().getItem(11).getCount());
        assertEquals(6, owner.getInventory().getItem(9).getCount());
        assertEquals(1, base.getInventory().getItem(9).getCount());
        assertEquals(1, base.getInventory().getItem(10).getCount());
        assertEquals(1, owner.getInventory().getItem(10).getCount());
        assertEquals(Items.IRON_SWORD, base.getInventory().getItem(0).getItem());

        // This puts the owner eight blocks from the base's centre, and one tick later the open
        // menu has been closed.
        owner.setPos(Vec3.atCenterOf(pos).add(8, 0, 0));
        game.tick();
        assertNull(owner.containerMenu);
    }

    @Test
    void sortingMergesOrdersByNamespaceAndRepacksOrLeavesAllWhenItWouldNotFit() {
        Game.start();
        // The capacity is held in an array so the lambda reads the current element, which lets the
        // test swap capacity between sorts.
        SlotCapacity[] capacity = {new SlotCapacity(1)};
        TurretBaseInventory inventory = new TurretBaseInventory(() -> { }, player -> true, () -> capacity[0]);
        Item[] items = {ModItems.AMMO_BULLET, Items.REDSTONE, ModItems.AMMO_BULLET, Items.POTATO};
        int[] counts = {100, 30, 50, 10};
        for (int slot = 0; slot < items.length; slot++) {
            // Only even slots are filled, leaving gaps for the sort to close.
            inventory.setItem(slot * 2, new ItemStack(items[slot], counts[slot]));
        }
        inventory.sortAmmo();
        Item[] sorted = {Items.POTATO, Items.REDSTONE, ModItems.AMMO_BULLET, ModItems.AMMO_BULLET, Items.AIR};
        // Bullets of 100 and 50 merge to 150, which splits into 128 and 22 under SlotCapacity(1).
        // The minecraft items come first, potato before redstone, and slot 4 ends up empty.
        int[] sortedCounts = {10, 30, 128, 22, 0};
        for (int slot = 0; slot < sorted.length; slot++) {
            assertEquals(sorted[slot], inventory.getItem(slot).getItem());
            assertEquals(sortedCounts[slot], inventory.getItem(slot).getCount());
        }

        capacity[0] = SlotCapacity.NONE;
        for (int slot = 0; slot < 9; slot++) {
            inventory.setItem(slot, new ItemStack(ModItems.AMMO_BULLET, 100));
        }
        // Nine stacks of 100 cannot be repacked into nine slots at SlotCapacity.NONE, so every
        // slot keeps its 100.
        inventory.sortAmmo();
        for (int slot = 0; slot < 9; slot++) {
            assertEquals(100, inventory.getItem(slot).getCount());
        }
    }
}
