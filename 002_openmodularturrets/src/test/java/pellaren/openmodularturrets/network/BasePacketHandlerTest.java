/*
 * Drives base actions end to end: packets sent through ClientNetworkCompat reach the server, which
 * checks the sender's access level and distance before changing the base. The client's copy of the
 * base then reflects the result. The first test presses the screens' buttons as the owner, and the
 * second sends raw packets as a player given more trust step by step. base() must run first so
 * that POS holds a base.
 */
package pellaren.openmodularturrets.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pellaren.openmodularturrets.block.base.TurretBaseBlockTest.use;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import pellaren.omlib.client.compat.ClientNetworkCompat;
import pellaren.omlib.core.security.AccessLevel;
import pellaren.omlib.core.security.TrustedPlayer;
import pellaren.omlib.security.PlayerAdapter;
import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.client.screen.ConfigureScreen;
import pellaren.openmodularturrets.client.screen.TurretBaseScreen;
import pellaren.openmodularturrets.core.base.MachineMode;
import pellaren.openmodularturrets.core.base.TurretBaseLogic;
import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.network.BasePackets.Action;
import pellaren.openmodularturrets.registry.ModBlocks;
import pellaren.openmodularturrets.registry.ModItems;
import standin.Game;

class BasePacketHandlerTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * JUnit builds a new instance for each test method by default, so each test gets a fresh Game
     * and host.
     */
    private final Game game = Game.start();
    private final ServerPlayer host = game.join("Host");

    /** {@code placer} sets down a tier-2 base with a machine gun on top; the host stands by it. */
    private TurretBaseBlockEntity base(ServerPlayer placer) {
        placer.setPos(Vec3.atCenterOf(POS.above(2)));
        host.setPos(Vec3.atCenterOf(POS.above(2)));
        use(placer, new ItemStack(ModBlocks.TURRET_BASE_TIER_TWO), POS, Direction.UP);
        // Sneaking makes this use place the turret on top of the base instead of opening the base,
        // and the turret then sits at POS.above(1).
        placer.setShiftKeyDown(true);
        use(placer, new ItemStack(ModBlocks.TURRETS.get(TurretType.MACHINE_GUN_TURRET)), POS, Direction.UP);
        placer.setShiftKeyDown(false);
        return (TurretBaseBlockEntity) game.serverLevel().getBlockEntity(POS);
    }

    private Screen click(String label) {
        Screen screen = game.client().screen;
        AbstractWidget button = screen.children().stream()
                .filter(widget -> widget.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
        // Clicks one pixel inside the widget's top-left corner with button 0.
        screen.mouseClicked(new MouseButtonEvent(button.getX() + 1, button.getY() + 1, 0), false);
        // Returns the screen that received the click, which may no longer be the current screen if
        // the click opened or closed one.
        return screen;
    }

    private TurretBaseLogic clientLogic() {
        // Reads the client level's copy, so asserts on it show what was synced from the server.
        return ((TurretBaseBlockEntity) game.clientLevel().getBlockEntity(POS)).getLogic();
    }

    @Test
    void theOwnerChangesEverySettingFromTheScreens() {
        TurretBaseBlockEntity base = base(host);
        TurretBaseLogic logic = base.getLogic();
        base.getInventory().setItem(0, new ItemStack(ModItems.AMMO_BULLET, 10));
        base.getInventory().setItem(2, new ItemStack(ModItems.AMMO_BULLET, 5));
        use(host, ItemStack.EMPTY, POS, Direction.UP);
        // A tier-two base starts at range 16, as seen from the client.
        assertEquals(16, clientLogic().getTargetingSettings().getRange());

        click("gui.openmodularturrets.mode");
        click("-");
        click("gui.openmodularturrets.sort_ammo");
        ((TurretBaseScreen) click("gui.openmodularturrets.target")).tick();
        assertTrue(logic.isMultiTargeting());
        assertTrue(game.client().screen.children().stream()
                .anyMatch(w -> w.getMessage().getString().endsWith("gui.openmodularturrets.multi")));
        assertEquals(MachineMode.NONINVERTED, clientLogic().getMode());
        assertFalse(clientLogic().isActive());
        game.serverLevel().setSignal(POS.relative(Direction.WEST), 15);
        assertTrue(clientLogic().isActive());
        assertEquals(15, clientLogic().getTargetingSettings().getRange());
        // The mode click leaves the base NONINVERTED and inactive until a full signal comes from
        // the west. The minus click took the range from 16 to 15, and sorting merged the 10 and 5
        // bullets into slot 0.
        assertEquals(15, base.getInventory().getItem(0).getCount());

        click("gui.openmodularturrets.configure");
        ConfigureScreen configure = assertInstanceOf(ConfigureScreen.class, game.client().screen);
        click("gui.openmodularturrets.attack_players");
        configure.tick();
        assertTrue(logic.getTargetingSettings().isTargetPlayers());
        assertTrue(configure.children().get(2).getMessage().getString().endsWith("gui.openmodularturrets.yes"));
        click("gui.openmodularturrets.back");
        assertInstanceOf(TurretBaseScreen.class, game.client().screen);

        // Dropping turrets clears the block above the base. Dropping the base closes the screen
        // and removes the base on both server and client.
        click("gui.openmodularturrets.drop_turrets");
        assertTrue(game.serverLevel().getBlockState(POS.above(1)).isAir());
        click("gui.openmodularturrets.drop_base");
        assertNull(game.client().screen);
        assertTrue(game.serverLevel().getBlockState(POS).isAir());
        assertTrue(game.clientLevel().getBlockState(POS).isAir());
    }

    @Test
    void eachActionNeedsItsAccessLevelAndANearbyBase() {
        TurretBaseBlockEntity base = base(game.join("Owner"));
        TurretBaseLogic logic = base.getLogic();
        // The host is not trusted yet, so opening the menu fails and yields one message.
        send(Action.OPEN_MENU);
        assertNull(host.containerMenu);
        assertEquals(1, host.messages.size());

        trust(AccessLevel.OPEN_GUI);
        base.getInventory().setItem(3, new ItemStack(ModItems.AMMO_BULLET));
        send(Action.SORT_AMMO);
        ClientNetworkCompat.sendToServer(OMTPackets.SET_RANGE, new BasePackets.SetRange(POS, 3));
        assertFalse(base.getInventory().getItem(0).isEmpty());
        // OPEN_GUI lets the host sort, which moves the stack from slot 3 to slot 0, but not change
        // the range.
        assertEquals(16, logic.getTargetingSettings().getRange());

        trust(AccessLevel.CHANGE_SETTINGS);
        ClientNetworkCompat.sendToServer(OMTPackets.SET_RANGE, new BasePackets.SetRange(POS, 3));
        ClientNetworkCompat.sendToServer(OMTPackets.SET_TARGETING,
                new BasePackets.SetTargeting(POS, BasePackets.TargetCategory.NEUTRALS, true));
        send(Action.TOGGLE_MULTI_TARGETING);
        var mode = logic.getMode();
        for (Action action : List.of(Action.TOGGLE_MODE, Action.DROP_TURRETS, Action.DROP_BASE)) {
            send(action);
        }
        assertEquals(3, logic.getTargetingSettings().getRange());
        assertTrue(logic.getTargetingSettings().isTargetPassive() && logic.isMultiTargeting());
        // CHANGE_SETTINGS covers range, targeting and multi-targeting, but not the mode toggle or
        // either drop, so all three leave the base unchanged.
        assertEquals(mode, logic.getMode());
        assertFalse(game.serverLevel().getBlockState(POS.above(1)).isAir());
        // Five messages: the refused menu, the refused range change, and the three refused actions
        // in the loop.
        assertEquals(5, host.messages.size());

        // Eight blocks from the base's centre is too far, and goes unanswered.
        host.setPos(Vec3.atCenterOf(POS).add(0, 0, 8));
        send(Action.TOGGLE_MODE);
        ClientNetworkCompat.sendToServer(OMTPackets.SET_RANGE, new BasePackets.SetRange(POS, 5));
        // The range stays 3 and the message count stays 5, so the far request got no reply.
        assertEquals(3, logic.getTargetingSettings().getRange());
        assertEquals(5, host.messages.size());
    }

    private void send(Action action) {
        // Every SimpleAction names POS, so the server looks for the base there.
        ClientNetworkCompat.sendToServer(OMTPackets.BASE_ACTION, new BasePackets.SimpleAction(POS, action));
    }

    private void trust(AccessLevel level) {
        ((TurretBaseBlockEntity) game.serverLevel().getBlockEntity(POS)).getTrustManager()
                .setTrustedPlayers(List.of(new TrustedPlayer(PlayerAdapter.identity(host), level)));
    }
}
