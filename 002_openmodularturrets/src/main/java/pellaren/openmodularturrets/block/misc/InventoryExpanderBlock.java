package pellaren.openmodularturrets.block.misc;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import pellaren.openmodularturrets.block.base.TurretBaseBlock;
import pellaren.openmodularturrets.config.ConfigData;
import pellaren.openmodularturrets.config.ExpanderSetting;
import pellaren.openmodularturrets.config.OMTConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tiered inventory expander plate that attaches to the side of a turret base or generator.
 * Placing a second plate of the same block onto a single plate turns it into a double plate.
 */
public class InventoryExpanderBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty DOUBLE = BooleanProperty.create("double");

    /**
     * Thickness of a single plate in pixels.
     */
    private static final int PLATE_DEPTH = 6;

    /**
     * Shapes are keyed by FACING, which points from the plate toward the machine. A double plate
     * reuses the same layout at twice the depth.
     */
    private static final Map<Direction, VoxelShape> SHAPES = shapes(PLATE_DEPTH);
    private static final Map<Direction, VoxelShape> DOUBLE_SHAPES = shapes(PLATE_DEPTH * 2);

    /**
     * A freshly built instance rather than the loaded config, so createProperties and
     * getDestroyProgress read the tier's default values whatever the config holds.
     */
    private static final ConfigData.Expanders DEFAULTS = new ConfigData.Expanders();

    private final int tier;

    /**
     * @param tier the expander tier which defines the inventory bonus this block provides.
     */
    public InventoryExpanderBlock(final int tier, final Properties properties) {
        super(properties);
        this.tier = tier;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(DOUBLE, false));
    }

    /**
     * Block properties built from the tier's default hardness and explosion resistance. The
     * configured values are applied in {@link #getDestroyProgress} and {@link #getExplosionResistance}.
     */
    public static Properties createProperties(final int tier) {
        final ExpanderSetting defaults = DEFAULTS.tier(tier);
        return Properties.of()
                .mapColor(MapColor.STONE)
                .sound(SoundType.STONE)
                .strength((float) defaults.hardness, (float) defaults.explosionResistance)
                .requiresCorrectToolForDrops()
                .noOcclusion();
    }

    /**
     * Builds one 12x12 pixel plate per facing, inset 2 pixels on the two other axes and flush with
     * the machine side. With depth 6, far is 10, so SOUTH spans z 10..16; a double (12) gives far
     * 4 and z 4..16.
     */
    private static Map<Direction, VoxelShape> shapes(final int depth) {
        final int far = 16 - depth;
        final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        shapes.put(Direction.NORTH, Block.box(2, 2, 0, 14, 14, depth));
        shapes.put(Direction.SOUTH, Block.box(2, 2, far, 14, 14, 16));
        shapes.put(Direction.WEST, Block.box(0, 2, 2, depth, 14, 14));
        shapes.put(Direction.EAST, Block.box(far, 2, 2, 16, 14, 14));
        shapes.put(Direction.DOWN, Block.box(2, 0, 2, 14, depth, 14));
        shapes.put(Direction.UP, Block.box(2, far, 2, 14, 16, 14));
        return shapes;
    }

    /**
     * Get the plate count for the given expander on the turret machine.
     *
     * @param blockState the expander block state.
     * @return 2 if a player has put a double, 1 in any other situation.
     */
    public static int plates(final BlockState blockState) {
        // A single plate counts as 1 even though it is not explicitly marked as single.
        return blockState.getValue(DOUBLE) ? 2 : 1;
    }

    /**
     * Get the expander tier. The tier defines the inventory bonus this block provides.
     *
     * @return the inventory expander tier.
     */
    public int getTier() {
        return tier;
    }

    /**
     * Get the expander's settings for the configured tier.
     * Note: current configuration of the block, not the defaults.
     *
     * @return the ExpanderSetting of the expander.
     */
    public ExpanderSetting setting() {
        // Reads the live config on every call, so config changes apply without replacing the
        // block.
        return OMTConfig.get().expanders.tier(tier);
    }

    /**
     * The tier of each plate on the expander block. Since it's a block, there can be one or two
     * plates. Here a list makes a lot more sense.
     *
     * @param blockState the InventoryExpanderBlock (within blockState)
     * @return one entry per plate, or an empty list if the state is not an expander.
     */
    public static List<Integer> plateTiers(final BlockState blockState) {
        if (blockState.getBlock() instanceof InventoryExpanderBlock expander) {
            // A double tier-3 plate yields [3, 3], so callers can sum bonuses per plate.
            return Collections.nCopies(plates(blockState), expander.tier);
        }

        return List.of();
    }

    /**
     * Whether the given state is a machine an expander can attach to.
     *
     * @param blockState The block state to check.
     * @return true If {@code blockState} is an OMT TurretBaseBlock or GeneratorBlock.
     */
    public static boolean isMachine(final BlockState blockState) {
        return blockState.getBlock() instanceof TurretBaseBlock || blockState.getBlock() instanceof GeneratorBlock;
    }

    @Override
    protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(
                FACING,
                DOUBLE
        );
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(final BlockPlaceContext blockPlaceContext) {
        final BlockState occupant = blockPlaceContext.getLevel()
                .getBlockState(blockPlaceContext.getClickedPos());

        // The clicked position only holds this block when canBeReplaced accepted the click. The
        // existing FACING is kept and the machine check is skipped.
        if (occupant.is(this)) {
            // a second plate placed into a single plate becomes a double
            return occupant.setValue(DOUBLE, true);
        }

        // The placed-against face, reversed, points from the new plate toward the block it was
        // placed on.
        final Direction facing = blockPlaceContext.getClickedFace()
                .getOpposite();

        if (!isMachine(blockPlaceContext.getLevel()
                .getBlockState(blockPlaceContext.getClickedPos()
                        .relative(facing)))) {
            // Null refuses the placement when no machine is behind the plate.
            return null;
        }

        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public boolean canBeReplaced(final BlockState state, final BlockPlaceContext context) {
        // A double plate cannot grow further, and only this exact block's item can merge into it.
        if (state.getValue(DOUBLE) || !context.getItemInHand().is(asItem())) {
            return false;
        }

        // Only a click on the plate's exposed outer face merges. Clicks on its edges place a new
        // block normally.
        return context.getClickedFace() == state.getValue(FACING).getOpposite();
    }

    @NotNull
    @Override
    public VoxelShape getShape(
            final BlockState state, final BlockGetter blockGetter, final BlockPos blockPos, final CollisionContext context
    ) {
        return (state.getValue(DOUBLE) ? DOUBLE_SHAPES : SHAPES).get(state.getValue(FACING));
    }

    @NotNull
    @Override
    public BlockState rotate(final BlockState blockState, final Rotation rotation) {
        return blockState.setValue(FACING, rotation.rotate(blockState.getValue(FACING)));
    }

    @NotNull
    @Override
    public BlockState mirror(final BlockState blockState, final Mirror mirror) {
        return blockState.rotate(mirror.getRotation(blockState.getValue(FACING)));
    }

    /**
     * Scales the break progress by the tier's default hardness relative to the configured one.
     */
    @Override
    public float getDestroyProgress(final BlockState state, final Player player, final BlockGetter level,
            final BlockPos pos) {
        final float progress = super.getDestroyProgress(state, player, level, pos);
        final float hardness = (float) setting().hardness;
        // The progress from super uses the default hardness baked into the properties, so it is
        // rescaled to the configured one. With a default of 10 and a configured 20, progress
        // halves and breaking takes twice as long. A configured hardness of zero or less breaks
        // the block at once.
        return hardness > 0 ? progress * (float) DEFAULTS.tier(tier).hardness / hardness : 1.0F;
    }

    @Override
    public float getExplosionResistance() {
        // Resistance comes from the live config, not the value set in createProperties.
        return (float) setting().explosionResistance;
    }
}
