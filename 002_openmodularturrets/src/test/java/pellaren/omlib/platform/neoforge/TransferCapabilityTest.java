/*
 * Drives a turret base and a generator through the NeoForge energy and item handlers the level
 * exposes, and checks what each side accepts or refuses. Every handler call runs through commit,
 * which opens a root transaction and commits it or not. The uncommitted cases show that handlers
 * report what would move but undo it when the transaction closes, including nested transactions
 * and an EnergyGroup spread over two EnergyStore members.
 */
package pellaren.omlib.platform.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

import pellaren.omlib.core.energy.EnergyGroup;
import pellaren.omlib.core.energy.EnergyStore;
import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.misc.GeneratorBlockEntity;
import pellaren.openmodularturrets.registry.ModBlocks;
import standin.Game;

class TransferCapabilityTest {
    /**
     * Shared item resources: redstone, which the base accepts and the generator refuses, and
     * potato, which is made fuel in the first test.
     */
    private static final ItemResource REDSTONE = ItemResource.of(new ItemStack(Items.REDSTONE));
    private static final ItemResource POTATO = ItemResource.of(new ItemStack(Items.POTATO));
    private final Game game = Game.start();
    private final ServerPlayer owner = game.join("Owner");
    private final ServerLevel level = game.serverLevel();
    private final BlockPos basePos = new BlockPos(0, 64, 0);
    private final BlockPos generatorPos = new BlockPos(4, 64, 0);

    /**
     * Clicks the top face at pos while holding the block, which places it.
     */
    private void place(Block block, BlockPos pos) {
        ItemStack stack = new ItemStack(block);
        owner.setItemInHand(InteractionHand.MAIN_HAND, stack);
        owner.gameMode.useItemOn(owner, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Returns the amount the action reports even when not committing. Closing an uncommitted
     * transaction undoes the change, as the assertions after 216, 218 and 235 show, so
     * commit(false, ...) measures what would move without keeping it.
     */
    private static int commit(boolean commit, java.util.function.ToIntFunction<Transaction> action) {
        try (Transaction transaction = Transaction.openRoot()) {
            int moved = action.applyAsInt(transaction);
            if (commit) transaction.commit();
            return moved;
        }
    }

    @Test
    void aNeighbourFillsABaseAndDrainsAGeneratorThroughTheLevelsCapabilities() {
        place(ModBlocks.TURRET_BASE_TIER_ONE, basePos);
        place(ModBlocks.GENERATOR, generatorPos);
        TurretBaseBlockEntity base = (TurretBaseBlockEntity) level.getBlockEntity(basePos);
        // Both handlers are read from the base's east side, as a neighbour there would see them.
        EnergyHandler baseEnergy = level.getCapability(Capabilities.Energy.BLOCK, basePos, Direction.EAST);
        ResourceHandler<ItemResource> baseItems = level.getCapability(Capabilities.Item.BLOCK, basePos, Direction.EAST);

        // 1000 is offered but 50 is taken, and extracting gives back 0, so the base only receives
        // energy. The stored amount confirms it is 50.
        assertEquals(50, commit(true, tx -> baseEnergy.insert(1000, tx)));
        assertEquals(0, commit(true, tx -> baseEnergy.extract(10, tx)));
        assertEquals(50, base.getLogic().getEnergy().getAmount());
        // Items behave the same way: 20 redstone go into slot 0, and extracting 5 moves none.
        assertEquals(20, commit(true, tx -> baseItems.insert(REDSTONE, 20, tx)));
        assertEquals(0, commit(true, tx -> baseItems.extract(REDSTONE, 5, tx)));
        assertEquals(20, base.getInventory().getItem(0).getCount());

        // Potato is registered as fuel with value 200 so the generator has something to burn.
        level.fuelValues().add(Items.POTATO, 200);
        ResourceHandler<ItemResource> fuel = level.getCapability(Capabilities.Item.BLOCK, generatorPos, Direction.UP);
        EnergyHandler generator = level.getCapability(Capabilities.Energy.BLOCK, generatorPos, Direction.UP);
        // The generator's item handler takes fuel (3 potatoes) but not redstone, and gives no fuel
        // back.
        assertEquals(0, commit(true, tx -> fuel.insert(REDSTONE, 1, tx)));
        assertEquals(3, commit(true, tx -> fuel.insert(POTATO, 3, tx)));
        assertEquals(0, commit(true, tx -> fuel.extract(POTATO, 3, tx)));
        // After ten ticks of burning, the amount made must be above 0 and below 500. Extracting
        // 1000 then returns exactly that amount and empties the generator. Inserting energy into
        // it moves nothing.
        for (int i = 0; i < 10; i++) game.tick();
        int made = (int) generator.getAmountAsLong();
        assertTrue(made > 0 && made < 500, "ten ticks of burning make less than one extraction's limit");
        assertEquals(0, commit(true, tx -> generator.insert(10, tx)));
        assertEquals(made, commit(true, tx -> generator.extract(1000, tx)));
        assertEquals(0, ((GeneratorBlockEntity) level.getBlockEntity(generatorPos)).getEnergy());
    }

    @Test
    void abortedTransactionsRollEnergyAndItemsBack() {
        place(ModBlocks.TURRET_BASE_TIER_ONE, basePos);
        TurretBaseBlockEntity base = (TurretBaseBlockEntity) level.getBlockEntity(basePos);
        // A null side still gives both handlers for the base.
        EnergyHandler energy = level.getCapability(Capabilities.Energy.BLOCK, basePos, null);
        ResourceHandler<ItemResource> items = level.getCapability(Capabilities.Item.BLOCK, basePos, null);
        assertEquals(9, items.size());
        // 600 redstone offered to 9 slots of 64 fits 576. Uncommitted, nothing stays, so the last
        // slot, 8, is still empty.
        assertEquals(64 * 9, commit(false, tx -> items.insert(REDSTONE, 600, tx)));
        assertEquals(ItemStack.EMPTY, base.getInventory().getItem(8));
        // The inner commit only passes its 50 up to the outer transaction, so 30 + 50 = 80 shows
        // while the outer is open. Closing the outer without commit undoes both, leaving 0.
        try (Transaction outer = Transaction.openRoot()) {
            energy.insert(30, outer);
            try (Transaction inner = Transaction.open(outer)) {
                energy.insert(50, inner);
                inner.commit();
            }
            assertEquals(80, energy.getAmountAsLong());
        }
        assertEquals(0, base.getLogic().getEnergy().getAmount());
    }

    @Test
    void aGroupTakesOnlyInsertionSplitOverItsMembersAndRollsBackEveryMember() {
        // Store a starts with 10 generated. With these numbers, a group insert of 30 puts 4 into a
        // and the other 26 into b.
        EnergyStore a = new EnergyStore(100, 4, 100, () -> {});
        EnergyStore b = new EnergyStore(100, 100, 100, () -> {});
        a.generate(10);
        EnergyHandler group = NeoForgeEnergyHandler.of(new EnergyGroup(List.of(a, b)));
        // Uncommitted, the group still reports 30 but leaves a at 10 and b at 0.
        assertEquals(30, commit(false, tx -> group.insert(30, tx)));
        assertEquals(List.of(10L, 0L), List.of(a.getAmount(), b.getAmount()));
        // The sum is 30 + 0: the group's extract moves nothing. After the commit, a = 10 + 4 = 14
        // and b = 26.
        assertEquals(30, commit(true, tx -> group.insert(30, tx) + group.extract(30, tx)));
        assertEquals(List.of(14L, 26L), List.of(a.getAmount(), b.getAmount()));
    }
}
