// Stand-in for Minecraft's MapColor: the colours the mods give their blocks.
package net.minecraft.world.level.material;

public record MapColor(int col) {
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
}
