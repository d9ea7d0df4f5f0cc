package pellaren.omlib.menu;

import java.util.function.LongSupplier;

import net.minecraft.world.inventory.ContainerData;

/**
 * Synchronizes {@code long} machine fields over the int-based {@link ContainerData}
 * API by splitting every field into a low/high pair of 16-bit slots.
 * All values are clamped to [0, {@link Integer#MAX_VALUE}] when synchronized.
 */
public final class LongContainerData implements ContainerData {
    private final LongSupplier[] values;

    public LongContainerData(final LongSupplier... values) {
        this.values = values;
    }

    /**
     * Each field uses two slots, a low half and a high half.
     */
    public static int size(final int fields) {
        return fields * 2;
    }

    public static long read(final ContainerData tracked, final int field) {
        // Masking drops sign-extended bits, so each half reads as 0 to 65535.
        long low = tracked.get(field * 2) & 0xFFFFL;
        long high = tracked.get(field * 2 + 1) & 0xFFFFL;
        return low | (high << 16);
    }

    @Override
    public int get(final int index) {
        // Clamping keeps the value within 31 bits so two 16-bit halves hold it; negatives become
        // 0. For example, 70000 splits into low 4464 and high 1.
        long value = Math.max(0, Math.min(Integer.MAX_VALUE, values[index / 2].getAsLong()));
        long half = index % 2 == 0 ? value : value >> 16;
        return (int) (half & 0xFFFFL);
    }

    @Override
    public void set(final int index, final int value) {
    }

    @Override
    public int getCount() {
        return size(values.length);
    }
}
