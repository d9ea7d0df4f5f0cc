// Stand-in for Minecraft's Permission: a required command permission level (0 to 4).
package net.minecraft.server.permissions;

public record Permission(int level) {
}
