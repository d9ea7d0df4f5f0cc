/*
 * Block side of the generator, which wires the world to GeneratorBlockEntity. It declares the LIT
 * property and creates the block entity. It gives that entity a ticker on the server only and
 * forwards every neighbour change to it. A main-hand, non-sneaking use opens GeneratorMenu bound
 * to the entity. The burning and energy work live in the block entity's serverTick, so the block
 * itself keeps no state beyond LIT.
 */
package pellaren.openmodularturrets.block.misc;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

import pellaren.omlib.block.InteractiveBlock;
import pellaren.omlib.compat.BlockCodec;
import pellaren.omlib.compat.CompatEntityBlock;
import pellaren.omlib.compat.MenuCompat;
import pellaren.omlib.compat.block.BlockCompat;
import pellaren.openmodularturrets.blockentity.misc.GeneratorBlockEntity;
import pellaren.openmodularturrets.menu.GeneratorMenu;
import pellaren.openmodularturrets.registry.ModBlockEntities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The generator: burns fuel into energy for the machines around it. Its block entity sets
 * {@link #LIT} while it burns and drops its own contents when broken.
 */
public class GeneratorBlock extends CompatEntityBlock implements InteractiveBlock {
    /**
     * The vanilla lit property, which the block entity switches while it burns.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    /**
     * The codec rebuilds the block from its properties through the public constructor.
     */
    private static final BlockCodec<GeneratorBlock> CODEC = codecOf(GeneratorBlock::new);

    public GeneratorBlock(Properties properties) {
        super(CODEC, properties);
        // A newly placed generator starts unlit until its block entity sets LIT.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    /**
     * Metal map colour, stone sounds, hardness and blast resistance of 3.5, and drops only when
     * mined with the correct tool.
     */
    public static Properties createProperties() {
        return Properties.of()
                .mapColor(MapColor.METAL)
                .sound(SoundType.STONE)
                .strength(3.5F, 3.5F)
                .requiresCorrectToolForDrops();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LIT must be declared here, or the setValue in the constructor would throw because the
        // state would not have the property.
        builder.add(LIT);
    }

    @Override
    public @NotNull RenderShape getRenderShape(BlockState state) {
        // Drawn from its baked block model rather than by a block entity renderer.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed generator gets its own block entity, which keeps the generator's state and
        // is what the ticker, the neighbour hook and the menu all work on.
        return new GeneratorBlockEntity(pos, state);
    }

    /**
     * createTickerHelper yields a ticker only when the requested type is the generator's own block
     * entity type.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Generators burn and push energy only on the server.
        return level.isClientSide() ? null
                : createTickerHelper(type, ModBlockEntities.GENERATOR, GeneratorBlockEntity::serverTick);
    }

    /**
     * The neighbour's position is ignored, so a change on any side leads to the same full rescan.
     */
    @Override
    protected void onNeighborChanged(BlockState state, Level level, BlockPos pos, @Nullable BlockPos neighbourPos) {
        // An expander may have come or gone; the block entity rescans on the server only.
        if (level.getBlockEntity(pos) instanceof GeneratorBlockEntity generator) {
            generator.onNeighbourChanged();
        }
    }

    @Override
    public InteractionResult onUse(BlockState state, Level level, BlockPos pos, Player player,
                                   InteractionHand hand, BlockHitResult hit) {
        // Off-hand and sneaking uses pass, so a sneaking player can place against the generator.
        if (hand != InteractionHand.MAIN_HAND || player.isShiftKeyDown()
                || !(level.getBlockEntity(pos) instanceof GeneratorBlockEntity generator)) {
            // This also passes when the block entity is missing or of another type, so no menu
            // opens on a broken block.
            return InteractionResult.PASS;
        }
        // The generator has no owner, so anyone may open it.
        if (player instanceof ServerPlayer serverPlayer) {
            // The menu title is the block's name, and the factory builds the server menu around
            // this very block entity.
            MenuCompat.open(serverPlayer, getName(), pos,
                    (containerId, inventory, menuPlayer) -> GeneratorMenu.server(containerId, inventory, generator));
        }
        // Reports the use as handled on both sides, so the click does not fall through to the item
        // in hand.
        return BlockCompat.sidedSuccess(level.isClientSide());
    }
}
