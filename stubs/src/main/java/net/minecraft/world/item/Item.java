// Stand-in for Minecraft's Item: only what the mods use.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    static {
        // The vanilla items register with the first item made, so they are in the registry before it freezes.
        Items.bootstrap();
    }

    private final int maxStackSize;
    private final String descriptionId;
    private final Item craftingRemainder;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainder = properties.craftingRemainder;
        // With no id set, the description id is left null here, while the game's Item throws when
        // its id was never set.
        this.descriptionId = properties.id == null ? null : (properties.blockPrefix ? "block." : "item.")
                + properties.id.location().getNamespace() + "." + properties.id.location().getPath().replace('/', '.');
    }

    /** The item of the block's BlockItem, or air when it has none. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public ItemStack getCraftingRemainder() {
        return craftingRemainder == null ? ItemStack.EMPTY : new ItemStack(craftingRemainder);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public boolean isFoil(ItemStack stack) {
        return stack.isEnchanted();
    }

    /** What the player looks at within block reach (4.5), from the eyes along the view direction. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        // Reach is fixed at 4.5 here; the game uses the player's block interaction range
        // attribute, whose default is 4.5.
        Vec3 eye = player.getEyePosition();
        float pitch = (float) Math.toRadians(player.getXRot());
        float yaw = (float) Math.toRadians(-player.getYRot());
        double horizontal = Math.cos(pitch);
        Vec3 look = new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
        return level.clip(new ClipContext(eye, eye.add(look.scale(4.5)), ClipContext.Block.OUTLINE, fluid, player));
    }

    public static class Properties {
        private int maxStackSize = 64;
        private ResourceKey<Item> id;
        private boolean blockPrefix;
        private Item craftingRemainder;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** Rarity only colours the name, which the stand-in does not draw. */
        public Properties rarity(Rarity rarity) {
            return this;
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainder = item;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockPrefix = true;
            return this;
        }
    }
}
