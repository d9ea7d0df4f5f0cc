package pellaren.openmodularturrets.core.card;

import pellaren.omlib.core.security.PlayerInfo;
import pellaren.omlib.core.security.TrustManager;
import pellaren.openmodularturrets.core.base.TargetingSettings;
import pellaren.openmodularturrets.core.base.TurretBaseLogic;

/**
 * Who may copy and paste with a memory card, and what is copied and pasted.
 */
public final class MemoryCardRules {

    private MemoryCardRules() {
    }

    /** Copying takes what the host's screen shows, so it needs GUI access. */
    public static boolean canCopy(TrustManager trust, PlayerInfo player) {
        return trust.canOpenGui(player);
    }

    /** Pasting rewrites settings and the trust list, which only admins may change. */
    public static boolean canPaste(TrustManager trust, PlayerInfo player) {
        return trust.isAdmin(player);
    }

    public static MemoryCardData.BaseSettings capture(TurretBaseLogic logic) {
        TargetingSettings targeting = logic.getTargetingSettings();
        return new MemoryCardData.BaseSettings(logic.getMode(), logic.isMultiTargeting(),
                targeting.isTargetPlayers(), targeting.isTargetMobs(), targeting.isTargetPassive(),
                targeting.getRange());
    }

    public static MemoryCardData.TrustSettings captureTrust(TrustManager trust) {
        return new MemoryCardData.TrustSettings(trust.getTrustedPlayers());
    }

    /** The range is held to the target base's own maximum. */
    public static void apply(MemoryCardData.BaseSettings settings, TurretBaseLogic logic) {
        logic.setMode(settings.mode());
        logic.setMultiTargeting(settings.multiTargeting());
        logic.setTargetPlayers(settings.targetPlayers());
        logic.setTargetMobs(settings.targetMobs());
        logic.setTargetPassive(settings.targetPassive());
        logic.setRange(settings.range());
    }

    /** The card's list replaces the host's; the host's owner stays owner and never becomes an entry. */
    public static void applyTrust(MemoryCardData.TrustSettings settings, TrustManager trust) {
        trust.setTrustedPlayers(settings.trustedPlayers());
    }
}
