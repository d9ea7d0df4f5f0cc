// Stand-in for Minecraft's ModelFeatureRenderer: only the crumbling overlay type the mods pass on.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    public record CrumblingOverlay() {}
}
