package pellaren.openmodularturrets.core.card;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import pellaren.omlib.core.camo.CamoLight;
import pellaren.omlib.core.security.TrustedPlayer;
import pellaren.openmodularturrets.core.base.MachineMode;

/**
 * What a memory card holds. A card from a turret base has base settings, one from a camo trap has
 * none; any other combination is refused.
 */
public record MemoryCardData(Source source, @Nullable BaseSettings base, TrustSettings trust,
                             @Nullable CamoSettings camo) {

    public enum Source {
        TURRET_BASE,
        CAMO_TRAP
    }

    public record BaseSettings(MachineMode mode, boolean multiTargeting, boolean targetPlayers, boolean targetMobs,
                               boolean targetPassive, int range) {
    }

    public record TrustSettings(List<TrustedPlayer> trustedPlayers) {

        public TrustSettings {
            trustedPlayers = List.copyOf(trustedPlayers);
        }
    }

    /**
     * @param disguise the disguise block's id, or null for none
     * @param light    null when the host had no light support
     */
    public record CamoSettings(@Nullable String disguise, @Nullable CamoLight light) {
    }

    public MemoryCardData {
        Objects.requireNonNull(trust, "trust");
        if ((source == Source.TURRET_BASE) != (base != null)) {
            throw new IllegalArgumentException("Base settings do not match source " + source);
        }
    }
}
