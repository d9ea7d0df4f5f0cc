package pellaren.omlib.client.screen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;

import pellaren.omlib.camo.CamoHost;

/**
 * Widgets other mods add to the camouflage screen. Every extra is called for every host, in
 * registration order, and filters by host type itself.
 */
public final class CamoScreenExtras {

    private static final List<Extra> EXTRAS = new CopyOnWriteArrayList<>();

    private CamoScreenExtras() {
    }

    public static void register(Extra extra) {
        EXTRAS.add(extra);
    }

    public static void addWidgets(CamoHost host, BlockPos pos, int left, int top, int width,
                                  Consumer<AbstractWidget> adder) {
        for (Extra extra : EXTRAS) {
            extra.addWidgets(host, pos, left, top, width, adder);
        }
    }

    /** Adds widgets for {@code host} within the panel at {@code left}/{@code top}, {@code width} wide. */
    @FunctionalInterface
    public interface Extra {
        void addWidgets(CamoHost host, BlockPos pos, int left, int top, int width, Consumer<AbstractWidget> adder);
    }
}
