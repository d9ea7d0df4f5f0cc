/*
 * Launches on the client dist through Launcher and checks what the library registered under the
 * omlib namespace, both menus and packets.
 */
package pellaren.omlib.platform.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import pellaren.omlib.OMLib;
import pellaren.omlib.compat.network.PacketType;
import pellaren.omlib.network.OMLibPackets;
import pellaren.omlib.registry.ModMenus;
import standin.Launcher;

class OMLibLaunchTest {

    @Test
    void theLibraryRegistersItsMenuAndEveryPacket() {
        // registered() maps a namespace to categories, and each category to its ids.
        Map<String, List<Identifier>> omlib = Launcher.launch(Dist.CLIENT).registered().get("omlib");

        // Exactly one menu, camo.
        assertEquals(List.of(OMLib.id("camo")), omlib.get("menus"));
        // The registry holds the same instance that ModMenus created.
        assertSame(ModMenus.CAMO, BuiltInRegistries.MENU.getValue(OMLib.id("camo")));
        // The eight packet types are listed by hand, so a packet added to OMLibPackets must be
        // added here too.
        List<Identifier> packets = Stream.of(OMLibPackets.OPEN_CAMO_MENU, OMLibPackets.CAMO_BACK,
                OMLibPackets.CAMO_LIGHT, OMLibPackets.ADD_TRUSTED_PLAYER, OMLibPackets.REMOVE_TRUSTED_PLAYER,
                OMLibPackets.CHANGE_ACCESS_LEVEL, OMLibPackets.DISOWN, OMLibPackets.CONFIG_SYNC)
                .map(PacketType::id).toList();
        // containsAll together with equal size means the same ids when none repeats; on failure
        // the message prints the actual list.
        assertTrue(omlib.get("packets").containsAll(packets) && omlib.get("packets").size() == packets.size(),
                omlib.get("packets").toString());
    }
}
