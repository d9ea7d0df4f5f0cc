/*
 * Checks that a turret base's first slot holds more than one normal stack once inventory expanders
 * are attached, and that this oversized count survives each path it takes. The first test fills
 * the slot through the level's item capability, opens the base's screen and records how the count
 * and tooltip are drawn. It then swaps items out through the menu, checks the client copy after a
 * tick, and saves and reloads the block entity. The second test runs VersionCompat.saveItems and
 * loadItems directly on a list with gaps and oversized stacks.
 */
package pellaren.omlib.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

import pellaren.omlib.compat.VersionCompat;
import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.registry.ModBlocks;
import standin.Game;

class LargeStackJobTest {
    /**
     * Menu slot index the test uses for the base's slot 0: both SWAP clicks and the client-side
     * count check address it.
     */
    private static final int AMMO_SLOT = 36;
    /**
     * These fields are set per test instance, and JUnit by default makes a new instance for each
     * test method, so each test starts its own game, player and level.
     */
    private final Game game = Game.start();
    private final ServerPlayer owner = game.join("Owner");
    private final ServerLevel level = game.serverLevel();
    private final BlockPos pos = new BlockPos(0, 64, 0);

    /**
     * Stands the owner at a fixed spot in front of pos, puts the stack in the main hand and clicks
     * the given face of the block at pos. With an empty stack on the base, the click opens its
     * menu.
     */
    private void use(ItemStack stack, Direction face) {
        owner.setPos(0.5, 64, 3.5);
        owner.setItemInHand(InteractionHand.MAIN_HAND, stack);
        owner.gameMode.useItemOn(owner, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** Records each string drawn with the horizontal scale it was drawn at. */
    private static final class Recorder extends GuiGraphics {
        /**
         * Each entry is the text followed by "@" and the x scale of the current pose matrix (m00),
         * so a test can check both what was drawn and how much it was shrunk.
         */
        final List<String> drawn = new ArrayList<>();

        /**
         * Records the call instead of drawing, which is all the assertions need.
         */
        @Override
        public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
            drawn.add(text + "@" + pose().m00());
        }
    }

    @Test
    void anOversizedStackIsShownScaledSwappedOutOneStackAtATimeAndSavedWhole() {
        // The base comes first, so the sneaking clicks below attach expanders to its east and west
        // faces.
        use(new ItemStack(ModBlocks.TURRET_BASE_TIER_ONE), Direction.UP);
        // Two double tier-3 plates, placed sneaking, add 16 stacks: an ammo slot holds 17 x 64 = 1088.
        owner.setShiftKeyDown(true);
        for (Direction face : List.of(Direction.EAST, Direction.EAST, Direction.WEST, Direction.WEST)) {
            use(new ItemStack(ModBlocks.INVENTORY_EXPANDERS.get(2)), face);
        }
        owner.setShiftKeyDown(false);
        // A tick lets the server process the placements before the base's inventory and capability
        // are read.
        game.tick();
        TurretBaseBlockEntity base = (TurretBaseBlockEntity) level.getBlockEntity(pos);
        // 2000 redstone is offered in one committed root transaction, but slot 0 only reaches
        // 1088, so the slot's limit and not the offer sets the count: min(2000, 1088) = 1088.
        try (Transaction transaction = Transaction.openRoot()) {
            level.getCapability(Capabilities.Item.BLOCK, pos, null)
                    .insert(0, ItemResource.of(new ItemStack(Items.REDSTONE)), 2000, transaction);
            transaction.commit();
        }
        assertEquals(1088, base.getInventory().getItem(0).getCount());

        // An empty-hand click opens the base's menu, and the tick lets the client side get the
        // screen.
        use(ItemStack.EMPTY, Direction.UP);
        game.tick();
        Screen screen = game.client().screen;
        Recorder graphics = new Recorder();
        // 176 × 166 is the container background size, so centring it and adding (9, 18) puts the
        // mouse over the base's slot. That makes render produce that slot's tooltip.
        int mouseX = (screen.width - 176) / 2 + 9;
        int mouseY = (screen.height - 166) / 2 + 18;
        screen.render(graphics, mouseX, mouseY, 0);
        // The count text is expected at x scale 18/24 = 0.75, not at full size.
        assertTrue(graphics.drawn.contains("1088@" + 18f / 24), graphics.drawn.toString());
        assertEquals(Component.translatable("tooltip.omlib.slot_count", 1088, 1088).getString(),
                graphics.deferredTooltip().get(1).getString());

        owner.getInventory().setItem(1, new ItemStack(Items.POTATO));
        // The potato sits in hotbar slot 1, and a SWAP click's button picks the hotbar slot. After
        // the swap with slot 1, that slot still counts one item. The swap with the empty slot 2
        // moves out one full stack: 1088 − 64 = 1024.
        owner.containerMenu.clicked(AMMO_SLOT, 1, ClickType.SWAP, owner);
        owner.containerMenu.clicked(AMMO_SLOT, 2, ClickType.SWAP, owner);
        assertEquals(List.of(1, 64, 1024), List.of(owner.getInventory().getItem(1).getCount(),
                owner.getInventory().getItem(2).getCount(), base.getInventory().getItem(0).getCount()));
        // After a tick, the client's copy of the menu slot must also show 1024, not a count capped
        // at one stack.
        game.tick();
        assertEquals(1024, game.client().player.containerMenu.slots.get(AMMO_SLOT).getItem().getCount());

        // In the saved entry, "count" stays 1 while "OMLibCount" carries the real 1024. The
        // defaults 1 and 0 make a missing key fail the check.
        CompoundTag saved = base.saveWithoutMetadata(level.registryAccess());
        CompoundTag entry = saved.getListOrEmpty("Items").getCompoundOrEmpty(0);
        assertEquals(List.of(1, 1024), List.of(entry.getIntOr("count", 1), entry.getIntOr("OMLibCount", 0)));
        // A fresh entity with the same block state, loaded from that tag, must come back with 1024
        // in slot 0.
        TurretBaseBlockEntity loaded = new TurretBaseBlockEntity(pos, base.getBlockState());
        loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved));
        assertEquals(1024, loaded.getInventory().getItem(0).getCount());
    }

    @Test
    void oversizedCountsAreSavedBySlotLeavingTheLiveStacksAndOtherKeys() {
        // Five slots: 0 and 3 empty, 100 redstone and 200 potatoes both above 64, and a plain 10.
        // The round trip must give back [0, 100, 10, 0, 200]. Saving must not shrink the live
        // stacks or remove the unrelated "Keep" key from the tag.
        NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
        items.set(1, new ItemStack(Items.REDSTONE, 100));
        items.set(2, new ItemStack(Items.POTATO, 10));
        items.set(4, new ItemStack(Items.POTATO, 200));
        CompoundTag tag = new CompoundTag();
        tag.putString("Keep", "me");
        VersionCompat.saveItems(tag, items, level.registryAccess());
        NonNullList<ItemStack> loaded = NonNullList.withSize(5, ItemStack.EMPTY);
        VersionCompat.loadItems(tag, loaded, level.registryAccess());
        assertEquals(List.of(0, 100, 10, 0, 200), loaded.stream().map(ItemStack::getCount).toList());
        assertEquals(List.of(100, "me"), List.of(items.get(1).getCount(), tag.getStringOr("Keep", "")));
    }
}
