// Stand-in for Minecraft's SoundSource: the sound categories the mods use.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, AMBIENT
}
