// Stand-in for Minecraft's Level: block states, block entities and entities in maps, with the game's hooks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelReader {
    public final RandomSource random = RandomSource.create();
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Integer> signals = new HashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private final FuelValues fuelValues = new FuelValues();
    @Nullable
    private DamageSources damageSources;
    private Predicate<BlockPos> loaded = pos -> true;
    private long gameTime;
    private long dayTime;
    private boolean raining;

    protected Level(boolean clientSide, RegistryAccess registryAccess) {
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** None on a client. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess);
        }
        return damageSources;
    }

    public FuelValues fuelValues() {
        return fuelValues;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Day is the first half of each 24000-tick day. */
    public boolean isBrightOutside() {
        // Minecraft judges daylight by sky darkness, which rain also lowers; here weather plays no
        // part.
        return Math.floorMod(dayTime, 24000L) < 12000L;
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /** Which positions count as loaded; every position unless a caller narrows it. */
    public void setLoaded(Predicate<BlockPos> loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded(BlockPos pos) {
        return loaded.test(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** As the game does: a changed block's old entity has its removal side effects (server only), the new block
     * gets its entity, neighbours are told (flag 1) and clients are sent it (flag 2). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Unlike Minecraft, the new state's placement hook is not run and neighbouring blocks get
        // no shape updates; only the neighbour-changed and client-send steps follow the flags.
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        BlockEntity oldEntity = blockEntities.get(pos);
        boolean sameBlock = old.getBlock() == state.getBlock();
        if (oldEntity != null && !sameBlock) {
            if (!clientSide) {
                oldEntity.preRemoveSideEffects(pos, old);
            }
            oldEntity.setRemoved();
            blockEntities.remove(pos);
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity kept = blockEntities.get(pos);
        if (kept != null) {
            kept.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
            }
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        return true;
    }

    /**
     * Breaks the block, dropping (on the server, when asked) what its loot table {@code <namespace>:blocks/<path>}
     * gives; a block with no table drops nothing.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop && !clientSide) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            registryAccess.lookupOrThrow(Registries.LOOT_TABLE)
                    .getOptional(Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()))
                    .ifPresent(table -> table.getRandomItems(random).forEach(stack -> addFreshEntity(
                            new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack))));
        }
        // Always leaves air; Minecraft leaves the block's fluid, so a waterlogged block would
        // become water there.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void updateNeighborsAt(BlockPos pos, Block source) {
        // Neighbours are told in Direction.values() order (down, up, north, south, west, east),
        // whereas Minecraft uses west, east, down, up, north, south.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            getBlockState(neighbour).handleNeighborChanged(this, neighbour, source, null, false);
        }
    }

    /** Runs a block event on the block at {@code pos}. */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        getBlockState(pos).triggerEvent(this, pos, id, param);
    }

    /** A client level has no one to send to. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Sets the redstone power a position gives its neighbours (a test hook), and updates them. */
    public void setSignal(BlockPos pos, int power) {
        if (power > 0) {
            signals.put(pos, power);
        } else {
            signals.remove(pos);
        }
        updateNeighborsAt(pos, getBlockState(pos).getBlock());
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            // Only power set through setSignal counts; blocks that emit redstone power give none
            // here, unlike in Minecraft.
            if (signals.getOrDefault(pos.relative(direction), 0) > 0) {
                return true;
            }
        }
        return false;
    }

    /** No block at or above {@code pos} in its column stops sky light. */
    public boolean canSeeSky(BlockPos pos) {
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos at = entry.getKey();
            if (at.getX() == pos.getX() && at.getZ() == pos.getZ() && at.getY() >= pos.getY()
                    && !entry.getValue().propagatesSkylightDown()) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return BlockCapability.query(capability, this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** The nearest block hit by the context's shape, or a miss at the end. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        AABB span = new AABB(from, to).inflate(1);
        BlockHitResult best = null;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (!span.intersects(new AABB(pos))) {
                continue;
            }
            BlockHitResult hit = context.getBlockShape(entry.getValue(), this, pos).clip(from, to, pos);
            if (hit != null && (best == null
                    || hit.getLocation().distanceToSqr(from) < best.getLocation().distanceToSqr(from))) {
                best = hit;
            }
        }
        if (best != null) {
            return best;
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    public boolean addFreshEntity(Entity entity) {
        // Returns true even for a duplicate or a removed entity; Minecraft can refuse an entity
        // and return false.
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id && !entity.isRemoved()) {
                return entity;
            }
        }
        return null;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player && !e.isRemoved()).map(e -> (Player) e).toList();
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box)
                    && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box,
            Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved()
                    && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Hurts entities within twice the radius that do not ignore it, more near the centre; TNT-style also
     * breaks blocks whose blast resistance the remaining power beats. */
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        if (clientSide) {
            return;
        }
        Explosion explosion = new Explosion(new Vec3(x, y, z));
        double reach = radius * 2.0;
        for (Entity entity : getEntities(source, new AABB(x, y, z, x, y, z).inflate(reach),
                entity -> !entity.ignoreExplosion(explosion))) {
            // Damage is linear, with no exposure check or knockback: reach 6 at distance 3 gives
            // 0.5 × 7 × 6 + 1 = 22, where Minecraft's (c² + c) / 2 curve gives 16.
            double closeness = 1 - entity.position().distanceTo(explosion.center()) / reach;
            if (closeness > 0) {
                entity.hurtOrSimulate(damageSource, (float) (closeness * 7 * reach + 1));
            }
        }
        if (interaction == ExplosionInteraction.TNT) {
            for (BlockPos pos : List.copyOf(blocks.keySet())) {
                double left = radius - Vec3.atCenterOf(pos).distanceTo(explosion.center());
                // Each block gets one distance check instead of Minecraft's random rays, and fire
                // is ignored: radius 4 breaks resistance 6 only when 4 − distance exceeds 1.89.
                if (left > (getBlockState(pos).getBlock().getExplosionResistance() + 0.3) * 0.3) {
                    destroyBlock(pos, true);
                }
            }
        }
    }

    /**
     * Plays nothing; Minecraft's server level sends the sound to nearby players.
     */
    public void playSound(@Nullable Entity entity, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Time advances, block entities run their blocks' tickers, entities tick and touch the blocks they are in. */
    public void tick() {
        // Everything ticks even where isLoaded says no, and day time always advances; Minecraft
        // ticks only loaded chunks, and a game rule can stop daylight.
        gameTime++;
        dayTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (!blockEntity.isRemoved()) {
                tickBlockEntity(blockEntity);
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
            if (!entity.isRemoved()) {
                touchBlocks(entity);
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            @SuppressWarnings("unchecked")
            BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) entityBlock.getTicker(this, state, blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
            }
        }
    }

    private void touchBlocks(Entity entity) {
        AABB box = entity.getBoundingBox();
        for (BlockPos pos : List.copyOf(blocks.keySet())) {
            if (box.intersects(new AABB(pos))) {
                // The effect applier that Minecraft supplies is passed as null here.
                getBlockState(pos).entityInside(this, pos, entity, null, true);
            }
        }
    }

    public enum ExplosionInteraction {
        NONE, TNT
    }
}
