package pellaren.omlib.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import pellaren.omlib.menu.LargeStackSlot;

/**
 * Base screen for menus that hold oversized stacks ({@link LargeStackSlot}
 * inventories): those slots are hidden during the normal render and drawn
 * afterwards, with counts too wide for the slot scaled down to fit.
 */
public abstract class LargeStackScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {

    /** Widest count drawn at full size; wider counts are scaled down. */
    private static final int COUNT_WIDTH = 18;
    /** Offset of a scaled count's bottom-right corner within the slot. */
    private static final int COUNT_RIGHT = 17;

    protected LargeStackScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Large slots are hidden so the vanilla pass does not draw them with full-size counts. The
        // finally block restores them even if rendering throws.
        setLargeSlotsHidden(true);
        try {
            super.render(graphics, mouseX, mouseY, partialTick);
        } finally {
            setLargeSlotsHidden(false);
        }
    }

    @Override
    protected void renderSlots(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderSlots(graphics, mouseX, mouseY);
        // Unhidden here so this pass can draw them in the same coordinate space as the vanilla
        // slots; hence the 0, 0 offsets.
        setLargeSlotsHidden(false);
        renderLargeSlots(graphics, 0, 0);
    }

    /**
     * Appends the slot count and limit for slots that allow more than the
     * item's natural max stack size.
     */
    @Override
    protected List<Component> getTooltipFromContainerItem(ItemStack stack) {
        List<Component> lines = super.getTooltipFromContainerItem(stack);
        if (this.hoveredSlot instanceof LargeStackSlot slot) {
            int limit = slot.getMaxStackSize(stack);
            // The extra line appears only when the slot exceeds the item's natural stack size.
            if (limit > stack.getMaxStackSize()) {
                // Copied because the list returned by super may be unmodifiable.
                lines = new ArrayList<>(lines);
                lines.add(Component.translatable("tooltip.omlib.slot_count", stack.getCount(), limit)
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        return lines;
    }

    private void setLargeSlotsHidden(boolean hidden) {
        for (Slot slot : this.menu.slots) {
            if (slot instanceof LargeStackSlot large) {
                large.setHidden(hidden);
            }
        }
    }

    private void renderLargeSlots(GuiGraphics graphics, int leftPos, int topPos) {
        for (Slot slot : this.menu.slots) {
            if (slot instanceof LargeStackSlot && slot.isActive() && slot.hasItem()) {
                renderLargeSlot(graphics, slot.getItem(), leftPos + slot.x, topPos + slot.y);
            }
        }
    }

    /** Draws the item and its decorations, shrinking counts too wide for the slot. */
    private void renderLargeSlot(GuiGraphics graphics, ItemStack stack, int x, int y) {
        // A count of one draws no number, as in vanilla.
        String count = stack.getCount() == 1 ? null : Integer.toString(stack.getCount());
        int width = count == null ? 0 : font.width(count);
        // Counts wider than 18 pixels, the slot's width, get scaled down.
        boolean small = width > COUNT_WIDTH;

        graphics.renderItem(stack, x, y);
        // Empty text for oversized counts keeps the vanilla decoration from
        // drawing the count; the rest of the decorations still draw.
        graphics.renderItemDecorations(font, stack, x, y, small ? "" : count);

        if (!small) {
            return;
        }

        // For example, a count 36 pixels wide is drawn at a scale of 0.5.
        float scale = (float) COUNT_WIDTH / width;
        graphics.pose().pushMatrix();
        // The origin is moved to the count's bottom-right corner, so scaling shrinks the text
        // toward that corner.
        graphics.pose().translate(x + COUNT_RIGHT, y + COUNT_RIGHT);
        graphics.pose().scale(scale, scale);
        // Drawing at -width right-aligns the text on the corner. The -9 + 1 lifts it by one line
        // height minus a pixel, in unscaled units.
        graphics.drawString(font, count, -width, -9 + 1, 0xFFFFFFFF, true);
        graphics.pose().popMatrix();
    }
}
