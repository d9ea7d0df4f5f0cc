// Stand-in for Minecraft's NBT Tag: the common type of all tags.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
