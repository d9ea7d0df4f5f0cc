/*
 * Exercises the memory card on turret bases and camo traps. Sneak-use on a block copies its
 * settings into the card, plain use pastes them, and sneak-use in the air or on a non-machine
 * block clears it. Each test places blocks as the owner and trusts "Friend" at a chosen level,
 * then reads the owner's action bar and chat messages. The tests check which parts move between
 * bases and traps, who may copy or paste, how a disguise that no longer resolves is skipped, and
 * that a blank card leaves the click to the block.
 */
package pellaren.openmodularturrets.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import pellaren.omlib.core.camo.CamoLight;
import pellaren.omlib.core.security.AccessLevel;
import pellaren.omlib.core.security.TrustedPlayer;
import pellaren.omlib.security.PlayerAdapter;
import pellaren.omlib.security.TrustHost;
import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.defense.CamoTrapBlockEntity;
import pellaren.openmodularturrets.core.base.MachineMode;
import pellaren.openmodularturrets.core.card.MemoryCardData;
import pellaren.openmodularturrets.item.MemoryCardItem;
import pellaren.openmodularturrets.menu.TurretBaseMenu;
import pellaren.openmodularturrets.registry.ModBlocks;
import pellaren.openmodularturrets.registry.ModItems;
import standin.Game;

class MemoryCardTest {
    private final Game game = Game.start();
    private final ServerPlayer owner = game.join("Owner");
    private final ServerPlayer friend = game.join("Friend");
    /**
     * One card per test instance, so copies made in one step stay on it for later pastes in the
     * same test.
     */
    private final ItemStack card = new ItemStack(ModItems.MEMORY_CARD);
    private final BlockState disguise = ModBlocks.HARDENED.get(0).defaultBlockState();

    /**
     * The shift state is set before the click because it decides between copy or clear (sneaking)
     * and paste (not sneaking).
     */
    private void use(ServerPlayer player, ItemStack stack, BlockPos pos, boolean sneak) {
        player.setShiftKeyDown(sneak);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places {@code block} as the owner and trusts the friend at {@code level} on it. */
    private <T> T place(net.minecraft.world.level.block.Block block, BlockPos pos, AccessLevel level) {
        use(owner, new ItemStack(block), pos, false);
        TrustHost host = (TrustHost) game.serverLevel().getBlockEntity(pos);
        host.getTrustManager().setTrustedPlayers(List.of(new TrustedPlayer(PlayerAdapter.identity(friend), level)));
        @SuppressWarnings("unchecked") T placed = (T) host;
        return placed;
    }

    /**
     * Returns "" for an empty list so a check on a player who got nothing fails on the value
     * rather than throwing.
     */
    private static String last(List<Component> lines) {
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1).getString();
    }

    /**
     * Formats each trusted player as "Name:LEVEL", for example "Friend:NONE", so lists compare as
     * strings.
     */
    private static List<String> trust(TrustHost host) {
        return host.getTrustManager().getTrustedPlayers().stream()
                .map(p -> p.getName() + ":" + p.getAccessLevel()).toList();
    }

    /**
     * Snapshot of everything a paste should carry between bases. The camo is turned into a string
     * so a null disguise can go into List.of and still compare.
     */
    private static List<Object> settings(TurretBaseBlockEntity base) {
        var logic = base.getLogic();
        var targeting = logic.getTargetingSettings();
        return List.of(logic.getMode(), logic.isMultiTargeting(), targeting.isTargetPlayers(),
                targeting.isTargetMobs(), targeting.isTargetPassive(), targeting.getRange(),
                trust(base), String.valueOf(base.getCamo()));
    }

    @Test
    void baseSettingsAreCopiedAndPastedOnAnotherBase() {
        // The two bases start with different trust levels for the friend, OPEN_GUI and NONE. Equal
        // snapshots after the paste show that the trust list was copied too.
        TurretBaseBlockEntity from = place(ModBlocks.TURRET_BASE_TIER_ONE, new BlockPos(0, 64, 0), AccessLevel.OPEN_GUI);
        TurretBaseBlockEntity to = place(ModBlocks.TURRET_BASE_TIER_ONE, new BlockPos(4, 64, 0), AccessLevel.NONE);
        from.getLogic().setMode(MachineMode.ALWAYS_OFF);
        from.getLogic().setMultiTargeting(true);
        from.getLogic().setTargetPlayers(true);
        from.getLogic().setTargetMobs(false);
        from.setCamo(disguise);

        use(owner, card, new BlockPos(0, 64, 0), true);
        assertEquals("message.openmodularturrets.card_copied", last(owner.actionBar));
        use(owner, card, new BlockPos(4, 64, 0), false);
        assertEquals("message.openmodularturrets.card_pasted", last(owner.actionBar));
        assertEquals(settings(from), settings(to));
        // The pasted disguise must also reach the client level's copy of the target base.
        assertEquals(disguise, ((TurretBaseBlockEntity) game.clientLevel().getBlockEntity(new BlockPos(4, 64, 0))).getCamo());
    }

    @Test
    void trapTrustAndDisguiseAreCopiedAndPasted() {
        // The traps trust the friend at NONE and ADMIN. After the paste, the target holds
        // Friend:NONE plus the source's disguise and light.
        CamoTrapBlockEntity from = place(ModBlocks.CAMO_TRAP, new BlockPos(0, 64, 0), AccessLevel.NONE);
        CamoTrapBlockEntity to = place(ModBlocks.CAMO_TRAP, new BlockPos(2, 64, 0), AccessLevel.ADMIN);
        from.setCamo(disguise);
        from.setLight(new CamoLight(9, 2));
        use(owner, card, new BlockPos(0, 64, 0), true);
        use(owner, card, new BlockPos(2, 64, 0), false);
        assertEquals("message.openmodularturrets.card_pasted", last(owner.actionBar));
        assertEquals(List.of(List.of("Friend:NONE"), disguise, from.getLight()),
                List.of(trust(to), to.getCamo(), to.getLight()));

        // A base's card on a trap brings its trust list and camouflage; the trap has no settings to take.
        TurretBaseBlockEntity base = place(ModBlocks.TURRET_BASE_TIER_ONE, new BlockPos(6, 64, 0), AccessLevel.ADMIN);
        // A base without a disguise is copied, so pasting on the trap sets the trap's camo to null
        // and its trust to Friend:ADMIN.
        base.setCamo(null);
        use(owner, card, new BlockPos(6, 64, 0), true);
        use(owner, card, new BlockPos(2, 64, 0), false);
        assertEquals(List.of(List.of("Friend:ADMIN"), "null"), List.of(trust(to), String.valueOf(to.getCamo())));
    }

    @Test
    void cardIsClearedBySneakUseInAirOrOnOtherBlocks() {
        // A copy fills the card first, so the clear that follows has something to remove.
        place(ModBlocks.CAMO_TRAP, new BlockPos(0, 64, 0), AccessLevel.NONE);
        use(owner, card, new BlockPos(0, 64, 0), true);
        owner.gameMode.useItem(owner, owner.level(), card, InteractionHand.MAIN_HAND);
        assertEquals("message.openmodularturrets.card_cleared", last(owner.actionBar));
        assertTrue(MemoryCardItem.getData(card).isEmpty());

        // A hardened block at (3, 64, 0) is a block with no card support. The action bar is
        // emptied before the last click, so the assertion sees only that click's message.
        use(owner, new ItemStack(ModBlocks.HARDENED.get(0)), new BlockPos(3, 64, 0), false);
        use(owner, card, new BlockPos(0, 64, 0), true);
        owner.actionBar.clear();
        use(owner, card, new BlockPos(3, 64, 0), true);
        assertEquals("message.openmodularturrets.card_cleared", last(owner.actionBar));
        assertTrue(MemoryCardItem.getData(card).isEmpty());
    }

    @Test
    void copyNeedsGuiAccessAndPastingEachPartItsOwnRight() {
        ServerPlayer stranger = game.join("Stranger");
        BlockPos basePos = new BlockPos(0, 64, 0);
        // The friend gets CHANGE_SETTINGS, below admin, and the stranger is not trusted at all.
        TurretBaseBlockEntity base = place(ModBlocks.TURRET_BASE_TIER_ONE, basePos, AccessLevel.CHANGE_SETTINGS);
        base.setCamo(disguise);

        // The stranger's copy is refused with a chat message and leaves the card empty.
        use(stranger, card, basePos, true);
        assertEquals("message.omlib.no_permission", last(stranger.messages));
        assertTrue(MemoryCardItem.getData(card).isEmpty());
        // Below admin, a paste changes nothing: settings, trust, disguise and light are all refused.
        use(friend, card, basePos, true);
        // CHANGE_SETTINGS is enough to copy.
        assertEquals("message.openmodularturrets.card_copied", last(friend.actionBar));
        // The base is changed after the copy, so a paste that went through would show in the mode
        // and camo checks below.
        base.getLogic().setMode(MachineMode.ALWAYS_ON);
        base.setCamo(null);
        use(friend, card, basePos, false);
        assertEquals("message.omlib.no_permission", last(friend.messages));
        assertEquals(MachineMode.ALWAYS_ON, base.getLogic().getMode());
        assertNull(base.getCamo());

        // A disguise that no longer exists is skipped, the rest goes in.
        MemoryCardItem.setData(card, new MemoryCardData(MemoryCardData.Source.CAMO_TRAP, null,
                new MemoryCardData.TrustSettings(List.of()), new MemoryCardData.CamoSettings("minecraft:gone", null)));
        // The hand-built card comes from a trap, has no base settings, has an empty trust list,
        // and names a block id that does not resolve. The paste still succeeds: a chat message
        // reports the skipped disguise, and the empty trust list is applied.
        use(owner, card, basePos, false);
        assertEquals("message.openmodularturrets.card_pasted", last(owner.actionBar));
        assertEquals("message.openmodularturrets.card_skipped.disguise_unavailable", last(owner.messages));
        assertEquals(List.of(), trust(base));

        // On a trap, strangers are refused in silence; a blank card leaves the click to the block.
        place(ModBlocks.CAMO_TRAP, new BlockPos(4, 64, 0), AccessLevel.NONE);
        // Messages are cleared so the check at 533 covers only the two clicks on the trap.
        stranger.messages.clear();
        use(stranger, card, new BlockPos(4, 64, 0), false);
        use(stranger, new ItemStack(ModItems.MEMORY_CARD), new BlockPos(4, 64, 0), true);
        assertEquals(List.of(), stranger.messages);
        // A blank card used without sneaking on the base opens the base's menu, as a plain click
        // would.
        use(owner, new ItemStack(ModItems.MEMORY_CARD), basePos, false);
        assertInstanceOf(TurretBaseMenu.class, owner.containerMenu);
    }
}
