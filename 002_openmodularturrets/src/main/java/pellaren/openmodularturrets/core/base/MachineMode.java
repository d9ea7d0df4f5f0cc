package pellaren.openmodularturrets.core.base;

import java.util.Locale;

/**
 * How a base's redstone input switches it, in the order the mode button cycles through.
 */
public enum MachineMode {
    /** On unless powered. */
    INVERTED,
    /** On only while powered. */
    NONINVERTED,
    ALWAYS_ON,
    ALWAYS_OFF;

    private final String serializedName = name().toLowerCase(Locale.ROOT);

    public String getSerializedName() {
        return serializedName;
    }

    public String getTranslationKey() {
        return "gui.openmodularturrets.mode." + serializedName;
    }

    public static MachineMode bySerializedName(String name, MachineMode fallback) {
        for (MachineMode mode : values()) {
            if (mode.serializedName.equals(name)) {
                return mode;
            }
        }
        return fallback;
    }

    /** Whether a base in this mode runs with the given redstone input. */
    boolean isOn(boolean powered) {
        return switch (this) {
            case INVERTED -> !powered;
            case NONINVERTED -> powered;
            case ALWAYS_ON -> true;
            case ALWAYS_OFF -> false;
        };
    }

    MachineMode next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
