package pellaren.openmodularturrets.client.compat.jade;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;

import pellaren.omlib.blockentity.OwnedBlockEntity;
import pellaren.omlib.camo.CamoHost;
import pellaren.openmodularturrets.block.base.TurretBaseBlock;
import pellaren.openmodularturrets.block.defense.DefenseFenceBlock;
import pellaren.openmodularturrets.block.defense.DefenseWallBlock;
import pellaren.openmodularturrets.block.defense.HardenedBlock;
import pellaren.openmodularturrets.block.turret.TurretBlock;
import pellaren.openmodularturrets.blockentity.TurretBaseBlockEntity;
import pellaren.openmodularturrets.blockentity.turret.TurretBlockEntity;
import pellaren.openmodularturrets.compat.jade.OwnedBlockJadeProvider;
import pellaren.openmodularturrets.compat.jade.TurretBaseJadeProvider;
import pellaren.openmodularturrets.compat.jade.TurretJadeProvider;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.WailaPlugin;

/**
 * The OMT client half of the Jade integration. Each provider's lines are drawn here from the
 * server data alone.
 *
 * <p>{@link #disguised} shows a hidden camo's state instead of the block and drops its block
 * entity, and {@link #hideItemStorage} strips the inventory rows Jade would otherwise render
 * for turrets and turret bases.
 */
@WailaPlugin
public class OMTJadeClientPlugin implements IWailaPlugin {
    /** Jade's id of the universal item-storage tooltip rows. */
    private static final Identifier ITEM_STORAGE = JadeIds.UNIVERSAL_ITEM_STORAGE;

    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(TurretBaseJadeProvider.INSTANCE, TurretBaseBlockEntity.class);
        registration.registerBlockDataProvider(TurretJadeProvider.INSTANCE, TurretBlockEntity.class);
        registration.registerBlockDataProvider(OwnedBlockJadeProvider.INSTANCE, OwnedBlockEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        JadeLinesComponent turretBase = new JadeLinesComponent(TurretBaseJadeProvider.UID,
                acc -> TurretBaseJadeProvider.lines(acc.getServerData()));
        // Turret lines also take the CONCEALED property, which is read from the client-side block
        // state rather than from server data.
        JadeLinesComponent turret = new JadeLinesComponent(TurretJadeProvider.UID,
                acc -> TurretJadeProvider.lines(acc.getServerData(),
                        acc.getBlockState().getValue(TurretBlock.CONCEALED)));
        JadeLinesComponent owned = new JadeLinesComponent(OwnedBlockJadeProvider.UID,
                acc -> OwnedBlockJadeProvider.lines(acc.getServerData()));

        // Each component is keyed to a block class, so a block of any other class gets none of
        // these lines.
        registration.registerBlockComponent(turretBase, TurretBaseBlock.class);
        registration.registerBlockComponent(turret, TurretBlock.class);
        // One owned instance serves three block classes, so all three share a single uid.
        registration.registerBlockComponent(owned, HardenedBlock.class);
        registration.registerBlockComponent(owned, DefenseWallBlock.class);
        registration.registerBlockComponent(owned, DefenseFenceBlock.class);

        // A camouflaged block reports as the block held under its cover to players who cannot
        // see through it.
        registration.addRayTraceCallback((hit, accessor, original) -> disguised(registration, accessor));

        // Turrets and turret bases hold items; drop Jade's routine inventory rows for them.
        registration.addTooltipCollectedCallback((box, accessor) -> hideItemStorage(box.getTooltip(), accessor));
    }

    /**
     * Rebuilds the accessor over the camo's state, with the block entity nulled. Returns the
     * original accessor for an uncovered block or one the player can see through.
     */
    private static Accessor<?> disguised(IWailaClientRegistration registration, Accessor<?> accessor) {
        // All of these must hold for the disguise: a block accessor, a camo host with camo enabled
        // and a non-null camo, and a player who cannot see through it. Otherwise the real block is
        // reported.
        if (accessor instanceof BlockAccessor block && block.getBlockEntity() instanceof CamoHost camoHost
                && camoHost.isCamoEnabled() && camoHost.getCamo() != null
                && !camoHost.canSeeThroughCamo(block.getPlayer())) {
            // The rebuilt accessor copies the original, then swaps in the camo state and drops the
            // block entity, so the host's own data does not reach the tooltip.
            return registration.blockAccessor()
                    .from(block)
                    .blockState(camoHost.getCamo())
                    .blockEntity((BlockEntity) null)
                    .build();
        }
        return accessor;
    }

    private static void hideItemStorage(ITooltip tooltip, Accessor<?> accessor) {
        // Only turret and turret base block entities lose the rows; every other block keeps Jade's
        // inventory display.
        if (accessor instanceof BlockAccessor block
                && (block.getBlockEntity() instanceof TurretBaseBlockEntity
                        || block.getBlockEntity() instanceof TurretBlockEntity)) {
            tooltip.remove(ITEM_STORAGE);
        }
    }
}
