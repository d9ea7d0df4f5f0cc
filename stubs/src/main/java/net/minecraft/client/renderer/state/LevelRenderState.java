// Stand-in for Minecraft's LevelRenderState: only what the mods use.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
