// Stand-in for NeoForge's ItemTooltipEvent: posted while an item's tooltip lines are built.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.Event;

/**
 * Unlike NeoForge's, this stub carries no player and no tooltip context.
 */
public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final TooltipFlag flags;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack stack, TooltipFlag flags, List<Component> toolTip) {
        this.stack = stack;
        this.flags = flags;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public TooltipFlag getFlags() {
        return flags;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}
