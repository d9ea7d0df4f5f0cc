// Stand-in for Minecraft's PermissionSet: what a player may do.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);

    /** The permissions of an operator level: every permission at or below it. */
    static PermissionSet ofLevel(int level) {
        return permission -> level >= permission.level();
    }
}
