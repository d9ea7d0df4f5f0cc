// Stand-in for Minecraft's ExplosionDamageCalculator: only passed (as null) by the mods.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
