// Stand-in for Minecraft's client: the one client instance with its level, player, screen and render helpers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public HitResult hitResult;
    @Nullable
    public Screen screen;
    private final Window window = new Window();
    public final MouseHandler mouseHandler = new MouseHandler(window);
    /** Input and frame state a caller sets: the shift key, and how far into the tick a frame is. */
    public boolean shiftDown;
    public float partialTick;
    /** The GUI-scaled window size screens are laid out in (854x480 at scale 2). */
    public int guiWidth = 427;
    public int guiHeight = 240;
    private final BlockColors blockColors = new BlockColors();
    private final ModelBakery.BakingResult bakingResult = new ModelBakery.BakingResult(new HashMap<>(),
            new HashMap<>());
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(bakingResult.blockStateModels());
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** The old screen is told it was removed; the new one is attached and builds its widgets. */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null && old != screen) old.removed();
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public Window getWindow() {
        return window;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public DeltaTracker getDeltaTracker() {
        return runsNormally -> partialTick;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /** The baked block-state models the block renderer draws from, and the special item models. */
    public ModelBakery.BakingResult getBakingResult() {
        return bakingResult;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }
}
