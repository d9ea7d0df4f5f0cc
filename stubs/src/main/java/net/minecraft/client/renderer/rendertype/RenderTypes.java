// Stand-in for Minecraft's RenderTypes: only what the mods use.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final RenderType LINES = new RenderType("lines", null);
    private static final RenderType LIGHTNING = new RenderType("lightning", null);

    private RenderTypes() {}

    /**
     * Builds a new record on every call. Equal textures still give equal values, where the game
     * hands back one cached instance per texture.
     */
    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }
}
