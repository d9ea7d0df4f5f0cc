// Stand-in for Minecraft's SynchedEntityData: the mods define no synced fields, so it holds none.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
        public Builder(Object owner) {
        }
    }
}
