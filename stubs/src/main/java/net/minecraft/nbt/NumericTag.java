// Stand-in for Minecraft's numeric NBT tags (byte, short, int, long, float, double): keeps the boxed value and its type.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
