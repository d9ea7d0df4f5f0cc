// Stand-in for Minecraft's BlockBehaviour: block properties and the overridable per-state hooks.
package net.minecraft.world.level.block.state;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    /** The properties carry no data of their own in a codec; decoding starts from fresh properties. */
    protected static <B extends Block> RecordCodecBuilder<B, Properties> propertiesCodec() {
        return Properties.CODEC.forGetter(BlockBehaviour::properties);
    }

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return Properties.CODEC.xmap(factory, BlockBehaviour::properties);
    }

    public String getDescriptionId() {
        if (properties.id == null) {
            throw new IllegalStateException("Block id not set");
        }
        // Slashes in the path stay as they are here; Minecraft turns them into dots in the
        // description id.
        return "block." + properties.id.location().getNamespace() + "." + properties.id.location().getPath();
    }

    @Override
    public String toString() {
        return "Block{" + (properties.id == null ? "?" : properties.id.location()) + "}";
    }

    public float getExplosionResistance() {
        return properties.explosionResistance;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbourBlock,
            @Nullable Orientation orientation, boolean movedByPiston) {
    }

    /** A block event at this block; true if it was handled. */
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        return false;
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effectApplier, boolean isPrecise) {
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // This stub returns PASS, while Minecraft's default returns TRY_WITH_EMPTY_HAND so that
        // the empty-hand use still runs.
        return InteractionResult.PASS;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state;
    }

    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state;
    }

    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // Only air counts as replaceable here; Minecraft uses the replaceable property and refuses
        // when the held item is this block's own item.
        return state.isAir();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected boolean propagatesSkylightDown(BlockState state) {
        return !Block.isShapeFullBlock(getShape(state, EmptyBlockGetter.INSTANCE, BlockPos.ZERO, CollisionContext.empty()));
    }

    protected int getLightBlock(BlockState state) {
        return state.isSolidRender() ? 15 : state.propagatesSkylightDown() ? 0 : 1;
    }

    /** Progress per tick of breaking by hand: none for unbreakable blocks, slower when a tool is required. */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0) {
            return 0;
        }
        // The player is ignored: dig speed is taken as 1 and a tool-requiring block always divides
        // by 100. Minecraft divides the player's dig speed by hardness and uses 30 when the player
        // has the right tool. Example: hardness 1.5 with a required tool gives 1 / 1.5 / 100 ≈
        // 0.0067 per tick here, whatever is held.
        return hardness == 0 ? 1 : 1 / hardness / (properties.requiresCorrectToolForDrops ? 100 : 30);
    }

    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        return new ItemStack(state.getBlock());
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }

    /**
     * What the mods set on their blocks. Map colour, sound, light level, the spawn/suffocation/view/conductor tests,
     * dynamic shape, forced solidity and push reaction belong to systems the stand-in lacks (rendering, sound,
     * lighting, mob spawning, pistons), so they are accepted and not kept.
     */
    public static class Properties {
        public static final MapCodec<Properties> CODEC = MapCodec.unit(Properties::of);

        @Nullable ResourceKey<Block> id;
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties dynamicShape() { return this; }
        public Properties forceSolidOn() { return this; }
        public Properties mapColor(MapColor mapColor) { return this; }
        public Properties sound(SoundType soundType) { return this; }
        public Properties pushReaction(PushReaction pushReaction) { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { return this; }
        public Properties isRedstoneConductor(StatePredicate predicate) { return this; }
        public Properties isSuffocating(StatePredicate predicate) { return this; }
        public Properties isViewBlocking(StatePredicate predicate) { return this; }
        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> predicate) { return this; }
    }
}
