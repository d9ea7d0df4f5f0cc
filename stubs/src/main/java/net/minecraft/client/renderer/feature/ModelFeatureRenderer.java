// Stand-in for Minecraft's ModelFeatureRenderer: only the crumbling overlay type the mods pass on.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** Block-breaking progress, 0..9. */
    public record CrumblingOverlay(int progress) {}
}
