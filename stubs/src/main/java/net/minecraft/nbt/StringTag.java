// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public StringTag copy() {
        return this;
    }

    @Override
    public String toString() {
        // Quotes without escaping, unlike Minecraft's SNBT quoting.
        return "\"" + value + "\"";
    }
}
