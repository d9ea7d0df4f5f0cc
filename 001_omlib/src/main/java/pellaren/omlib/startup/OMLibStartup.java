package pellaren.omlib.startup;

import java.util.List;

import net.minecraft.core.registries.Registries;

import pellaren.omlib.network.OMLibPackets;
import pellaren.omlib.registry.ModMenus;
import pellaren.omlib.registry.RegistrationStep;

/**
 * The library's start: its registrations and its packets.
 */
public final class OMLibStartup {

    private OMLibStartup() {
    }

    /** What the library registers, each with the registry it belongs to. */
    public static List<RegistrationStep> registrationSteps() {
        return List.of(new RegistrationStep(Registries.MENU, ModMenus::init));
    }

    /** Records the library's packets; runs in the mod's constructor, before payload registration. */
    public static void init() {
        OMLibPackets.init();
    }
}
