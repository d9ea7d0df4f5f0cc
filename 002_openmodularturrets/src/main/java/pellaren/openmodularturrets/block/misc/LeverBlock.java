/*
 * Block side of the hand crank. FACING comes from the clicked face and survives rotation and
 * mirroring. The block entity ticks on both sides so that both can finish the turn animation. On
 * the server, a right-click that finds the lever idle does two things: it queues the EVENT_TURN
 * block event, and it offers the block behind the lever up to Integer.MAX_VALUE energy in one
 * committed transaction. The lever's isTurning flag is what keeps a second click from starting
 * another turn or another payout mid-turn.
 */
package pellaren.openmodularturrets.block.misc;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import pellaren.omlib.block.InteractiveBlock;
import pellaren.omlib.compat.BlockCodec;
import pellaren.omlib.compat.CompatEntityBlock;
import pellaren.omlib.compat.block.BlockCompat;
import pellaren.openmodularturrets.blockentity.misc.LeverBlockEntity;
import pellaren.openmodularturrets.registry.ModBlockEntities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A hand crank drawn by its block entity renderer. A right-click starts one full turn through the
 * {@link LeverBlockEntity#EVENT_TURN} block event, which reaches the clients too, and each turn hands
 * the block it hangs on as much energy as that block takes in at once.
 */
public class LeverBlock extends CompatEntityBlock implements InteractiveBlock {
    /** Points away from the block the lever was placed against. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    /**
     * The codec rebuilds the block from its properties through the public constructor.
     */
    private static final BlockCodec<LeverBlock> CODEC = codecOf(LeverBlock::new);

    public LeverBlock(Properties properties) {
        super(CODEC, properties);
        // South is only the fallback; placement always sets FACING from the clicked face.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH));
    }

    /**
     * Metal map colour, stone sounds, hardness 2 and blast resistance 6. noOcclusion keeps
     * neighbouring faces drawn, since the lever is not a full solid cube.
     */
    public static Properties createProperties() {
        return Properties.of()
                .mapColor(MapColor.METAL)
                .sound(SoundType.STONE)
                .strength(2.0F, 6.0F)
                .noOcclusion();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The clicked face points out of the block clicked, so FACING points away from the
        // support. For example, clicking the top of a block gives UP, and the support is then the
        // block below.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @NotNull
    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Horizontal facings turn with the structure, while UP and DOWN stay as they are.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @NotNull
    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation that mirror maps the current facing to, as
        // vanilla directional blocks do.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    public @NotNull RenderShape getRenderShape(BlockState state) {
        // Uses BlockCompat's shape for blocks drawn by their block entity renderer, since no block
        // model draws the crank.
        return BlockCompat.entityRenderShape();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LeverBlockEntity(pos, state);
    }

    /**
     * Unlike the generator, there is no side check here.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Both sides tick, so the server's turn also ends after one revolution.
        return createTickerHelper(type, ModBlockEntities.LEVER, LeverBlockEntity::tick);
    }

    @Override
    public InteractionResult onUse(BlockState state, Level level, BlockPos pos, Player player,
                                   InteractionHand hand, BlockHitResult hit) {
        // Off-hand uses pass, so one click starts at most one turn. Sneaking uses also pass, so a
        // player can place blocks against the lever.
        if (hand != InteractionHand.MAIN_HAND || player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        // The server starts the turn; the block event carries it to the clients. A turn under way
        // is not started again.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof LeverBlockEntity lever && !lever.isTurning()) {
            // The event is queued before the energy is handed over; the data argument is 0.
            level.blockEvent(pos, this, LeverBlockEntity.EVENT_TURN, 0);
            Direction facing = state.getValue(FACING);
            // The support is the block opposite FACING, and it is asked for its energy handler on
            // the side facing the lever. For example, with FACING UP, the block below is asked for
            // its top face.
            EnergyHandler target = level.getCapability(Capabilities.Energy.BLOCK, pos.relative(facing.getOpposite()), facing);
            // Without an energy handler behind it, the crank still turns but gives nothing.
            if (target != null) {
                try (Transaction transaction = Transaction.openRoot()) {
                    // Integer.MAX_VALUE caps the payout only by what the handler accepts in one
                    // insert. The amount it actually took is not used.
                    target.insert(Integer.MAX_VALUE, transaction);
                    // Without the commit, closing the transaction at the end of the try would undo
                    // the insert.
                    transaction.commit();
                }
            }
        }
        // Reports the use as handled on both sides, so the click goes no further.
        return BlockCompat.sidedSuccess(level.isClientSide());
    }
}
