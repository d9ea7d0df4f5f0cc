package pellaren.omlib.client.compat;

import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * Cross-version client helpers for screens, tooltips and world rendering.
 */
public final class ClientCompat {

    /** GUI textures are laid out on a 256x256 sheet. */
    private static final int SHEET_SIZE = 256;

    /** The cursor position kept by rememberCursor for the next restoreCursor, or null. */
    private static double[] cursor;

    private ClientCompat() {
    }

    /**
     * Keeps the cursor position when a screen closes. Opening a menu from the server closes the
     * old screen first, which would otherwise centre the cursor.
     */
    public static void rememberCursor() {
        Minecraft minecraft = Minecraft.getInstance();
        cursor = new double[] {minecraft.mouseHandler.xpos(), minecraft.mouseHandler.ypos()};
    }

    /** Puts the cursor back where rememberCursor left it; each position is used once. */
    public static void restoreCursor() {
        double[] saved = cursor;
        cursor = null;
        if (saved != null) {
            InputConstants.grabOrReleaseMouse(Minecraft.getInstance().getWindow(), InputConstants.CURSOR_NORMAL,
                    saved[0], saved[1]);
        }
    }

    /**
     * Draws nothing on this version: the screen framework already draws the background before
     * render, and blurring a second time in one frame throws.
     */
    public static void renderContainerBackground(AbstractContainerScreen<?> screen, GuiGraphics graphics,
                                                 int mouseX, int mouseY, float partialTick) {
    }

    /** Shows {@code text} as this frame's tooltip, drawn after everything else. */
    public static void renderTooltip(GuiGraphics graphics, Font font, Component text, int x, int y) {
        graphics.setTooltipForNextFrame(font, text, x, y);
    }

    /**
     * Draws a tooltip box right away, so it stays alongside the frame's own tooltip.
     */
    public static void renderStaticTooltip(GuiGraphics graphics, Font font, List<Component> lines, int x, int y) {
        graphics.renderTooltip(font, lines.stream()
                        .map(line -> ClientTooltipComponent.create(line.getVisualOrderText())).toList(),
                x, y, DefaultTooltipPositioner.INSTANCE, null);
    }

    /** Draws a {@code width}x{@code height} region at {@code u},{@code v} of a 256x256 GUI texture. */
    public static void blit(GuiGraphics graphics, Identifier texture, int x, int y, int u, int v, int width, int height) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, width, height, SHEET_SIZE, SHEET_SIZE);
    }

    public static boolean hasShiftDown() {
        return Minecraft.getInstance().hasShiftDown();
    }

    /** The fraction of the current game tick that has passed, for smooth rendering. */
    public static float partialTick() {
        return Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(true);
    }

    public static RenderType lines() {
        return RenderTypes.lines();
    }

    public static RenderType lightning() {
        return RenderTypes.lightning();
    }

    /** Draws the twelve edges of a box into a {@link #lines()} buffer. */
    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer,
                                     double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                                     float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.last();
        float[] min = {(float) minX, (float) minY, (float) minZ};
        float[] max = {(float) maxX, (float) maxY, (float) maxZ};
        // Four edges run along each axis, one from each corner of the box's face at that axis's
        // minimum. A line's normal is its direction.
        for (int axis = 0; axis < 3; axis++) {
            int u = (axis + 1) % 3;
            int v = (axis + 2) % 3;
            float[] normal = new float[3];
            normal[axis] = 1f;
            for (int corner = 0; corner < 4; corner++) {
                float[] point = new float[3];
                point[u] = (corner & 1) == 0 ? min[u] : max[u];
                point[v] = (corner & 2) == 0 ? min[v] : max[v];
                for (float end : new float[] {min[axis], max[axis]}) {
                    point[axis] = end;
                    consumer.addVertex(pose, point[0], point[1], point[2]).setColor(red, green, blue, alpha)
                            .setNormal(pose, normal[0], normal[1], normal[2]);
                }
            }
        }
    }

    /** Turns the pose to face the camera and scales it for text, whose y axis points down. */
    public static void faceCamera(PoseStack poseStack, Camera camera, float scale) {
        poseStack.mulPose(camera.rotation());
        poseStack.scale(scale, -scale, scale);
    }

    /** A position-and-colour vertex, as the {@link #lightning()} buffer takes. */
    public static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, int argb) {
        consumer.addVertex(pose, x, y, z).setColor(argb);
    }

    /** A full entity vertex: white, textured, no overlay, lit, with a normal. */
    public static void entityVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                                    float u, float v, int light, float normalX, float normalY, float normalZ) {
        consumer.addVertex(pose, x, y, z).setColor(-1).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(pose, normalX, normalY, normalZ);
    }
}
