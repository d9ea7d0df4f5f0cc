package pellaren.openmodularturrets.core.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import pellaren.omlib.core.energy.EnergyStore;
import pellaren.omlib.core.security.AccessProfile;
import pellaren.omlib.core.security.PlayerInfo;
import pellaren.omlib.core.security.SecurityEnvironment;
import pellaren.omlib.core.security.TrustManager;
import pellaren.omlib.core.world.BlockPosition;
import pellaren.omlib.core.world.Face;
import pellaren.openmodularturrets.core.item.AddonType;
import pellaren.openmodularturrets.core.item.ItemSlot;
import pellaren.openmodularturrets.core.item.ReactorFuel;
import pellaren.openmodularturrets.core.item.TurretBaseUpgradeType;
import pellaren.openmodularturrets.core.settings.BaseTierStats;
import pellaren.openmodularturrets.core.settings.LogicSettings;
import pellaren.openmodularturrets.core.storage.SlotCapacity;
import pellaren.openmodularturrets.core.target.EntityCategory;
import pellaren.openmodularturrets.core.target.TargetEntity;
import pellaren.openmodularturrets.core.turret.TurretType;
import pellaren.openmodularturrets.core.world.BaseWorld;
import pellaren.openmodularturrets.core.world.Box;
import pellaren.openmodularturrets.core.world.Neighbour;

/**
 * A turret base: its energy, trust list, settings, modules and targets. The server ticks it; the
 * client keeps one fed by {@link #loadState} and asks it only what that state answers.
 *
 * <p>Each stat upgrade improves its stat by a tenth of the configured value. The listener hears
 * {@code true} for changes clients must see and {@code false} for those that only need saving.
 */
public final class TurretBaseLogic {

    /** What a base saves and sends to clients. */
    public record State(long energy, MachineMode mode, boolean redstone, boolean targetPlayers, boolean targetMobs,
                        boolean targetPassive, int range, int maxRange, boolean multiTargeting, int kills,
                        int playerKills) {

        /** A new base: no energy, running without redstone, attacking mobs only, not yet in range of anything. */
        public static State defaults() {
            return new State(0, MachineMode.INVERTED, false, false, true, false, 0, 0, false, 0, 0);
        }
    }

    private static final double UPGRADE_STEP = 0.1;
    /** The chance, per recycler addon, that a shot's ammo is not used up. */
    private static final double RECYCLE_CHANCE = 0.1;
    /** A block of redstone is worth nine dust. */
    private static final int REDSTONE_BLOCK_DUST = 9;

    private final int tier;
    private final LogicSettings settings;
    private final BaseWorld world;
    private final Random random;
    private final Consumer<Boolean> onChanged;
    private final TrustManager trustManager;
    private final EnergyStore energy;
    private final TargetingSettings targeting = new TargetingSettings();
    private MachineMode mode;
    private boolean redstone;
    private boolean multiTargeting;
    private int kills;
    private int playerKills;
    private Map<Face, TurretType> turrets = Map.of();
    private int expanderStacks;
    private final Map<Face, TargetEntity> targets = new EnumMap<>(Face.class);
    /** Players told of the turrets, until they leave the warning zone. */
    private final Set<Integer> warned = new HashSet<>();

    public TurretBaseLogic(int tier, LogicSettings settings, SecurityEnvironment security, BaseWorld world,
                           Random random, Consumer<Boolean> onChanged) {
        this.tier = tier;
        this.settings = settings;
        this.world = world;
        this.random = random;
        this.onChanged = onChanged;
        BaseTierStats stats = settings.baseTier(tier);
        // Energy comes in from outside up to the tier's rate and never goes out but by shots.
        this.energy = new EnergyStore(stats.maxCharge(), stats.maxIo(), 0, () -> onChanged.accept(false));
        this.trustManager = new TrustManager(security, () -> onChanged.accept(true), AccessProfile.FULL);
        loadState(State.defaults());
    }

    // ---- Ticking

    public void tick(long gameTime) {
        generate();
        if (!isActive() || turrets.isEmpty()) {
            targets.clear();
            warned.clear();
            return;
        }
        boolean lost = false;
        for (Face face : List.copyOf(targets.keySet())) {
            TurretType type = turrets.get(face);
            Optional<TargetEntity> fresh = world.getEntity(targets.get(face).getId())
                    .filter(target -> isEnemy(target) && canReach(face, type, target));
            if (fresh.isPresent()) {
                targets.put(face, fresh.get());
            } else {
                targets.remove(face);
                lost = true;
            }
        }
        // A lost target is replaced at once rather than at the next scheduled search.
        if (lost || gameTime % Math.max(1, settings.targetSearchTicks()) == 0) {
            search();
        }
    }

    private void generate() {
        int panels = addonCount(AddonType.SOLAR_PANEL);
        if (panels > 0 && world.canGenerateSolarPower()) {
            energy.generate((long) settings.solarPanelGeneration() * panels);
        }
        // Each reactor burns at most one item a tick, and only one whose energy fits.
        for (int i = addonCount(AddonType.REDSTONE_REACTOR); i > 0; i--) {
            if (!burnRedstone()) {
                break;
            }
        }
    }

    private boolean burnRedstone() {
        long dust = settings.redstoneReactorGeneration();
        for (ItemSlot slot : world.getAmmoSlots()) {
            long value = slot.isReactorFuel(ReactorFuel.REDSTONE) ? dust
                    : slot.isReactorFuel(ReactorFuel.REDSTONE_BLOCK) ? dust * REDSTONE_BLOCK_DUST : 0;
            if (value > 0 && value <= energy.getFreeSpace() && slot.extract(1) == 1) {
                energy.generate(value);
                return true;
            }
        }
        return false;
    }

    /**
     * Picks targets nearest the base first. With one target, every turret that can reach the
     * nearest reachable enemy takes it; with several, each turret takes the nearest it can reach
     * that no other turret has, or else the nearest it can reach. Players entering the warning zone
     * are warned once.
     */
    private void search() {
        int reach = 0;
        for (TurretType type : turrets.values()) {
            reach = Math.max(reach, getRange(type));
        }
        double warnReach = reach + settings.turretWarningDistance();
        BlockPosition pos = world.getPosition();
        double x = pos.x() + 0.5;
        double y = pos.y() + 0.5;
        double z = pos.z() + 0.5;
        double half = warnReach + 1;
        List<TargetEntity> enemies = new ArrayList<>();
        for (TargetEntity entity : world.getLivingEntities(new Box(x - half, y - half, z - half,
                x + half, y + half, z + half))) {
            if (isEnemy(entity)) {
                enemies.add(entity);
            }
        }
        enemies.sort(Comparator.comparingDouble(target -> distanceSq(x, y, z, target)));

        targets.clear();
        if (multiTargeting) {
            for (Map.Entry<Face, TurretType> turret : turrets.entrySet()) {
                TargetEntity pick = null;
                for (TargetEntity enemy : enemies) {
                    if (canReach(turret.getKey(), turret.getValue(), enemy)) {
                        if (!targets.containsValue(enemy)) {
                            pick = enemy;
                            break;
                        }
                        pick = pick == null ? enemy : pick;
                    }
                }
                if (pick != null) {
                    targets.put(turret.getKey(), pick);
                }
            }
        } else {
            for (int i = 0; i < enemies.size() && targets.isEmpty(); i++) {
                for (Map.Entry<Face, TurretType> turret : turrets.entrySet()) {
                    if (canReach(turret.getKey(), turret.getValue(), enemies.get(i))) {
                        targets.put(turret.getKey(), enemies.get(i));
                    }
                }
            }
        }

        Set<Integer> zone = new HashSet<>();
        for (TargetEntity enemy : enemies) {
            if (enemy.getPlayer().isPresent() && distanceSq(x, y, z, enemy) <= warnReach * warnReach) {
                zone.add(enemy.getId());
                if (!warned.contains(enemy.getId())) {
                    world.warnPlayer(enemy);
                }
            }
        }
        warned.retainAll(zone);
        warned.addAll(zone);
    }

    /** Whether the base's settings make this entity a target, wherever it is. */
    private boolean isEnemy(TargetEntity entity) {
        if (!entity.isAlive() || settings.blockedEntities().contains(entity.getTypeId())) {
            return false;
        }
        Optional<PlayerInfo> player = entity.getPlayer();
        if (player.isPresent()) {
            // Anyone the trust list knows, at any level, is a friend.
            return targeting.targetPlayers && settings.globalCanTargetPlayers() && !entity.isCreativeOrSpectator()
                    && trustManager.getAccessLevel(player.get()).isEmpty();
        }
        if (entity.isTamedHorse() || entity.getOwner().filter(trustManager::isOwnerOrTrusted).isPresent()) {
            return false;
        }
        // The configured lists win over the entity's own category; OTHER is never a target.
        String id = entity.getTypeId();
        boolean forcedNeutral = settings.forcedNeutralEntities().contains(id);
        if (settings.forcedHostileEntities().contains(id)
                || !forcedNeutral && entity.getCategory() == EntityCategory.MONSTER) {
            return targeting.targetMobs && settings.globalCanTargetMobs();
        }
        if (forcedNeutral || entity.getCategory() == EntityCategory.PASSIVE) {
            return targeting.targetPassive && settings.globalCanTargetNeutrals();
        }
        return false;
    }

    /** Whether the turret on {@code face} reaches and sees the target's eyes from its own centre. */
    private boolean canReach(Face face, TurretType type, TargetEntity target) {
        BlockPosition pos = world.getPosition();
        double x = pos.x() + 0.5 + face.getStepX();
        double y = pos.y() + 0.5 + face.getStepY();
        double z = pos.z() + 0.5 + face.getStepZ();
        double range = getRange(type);
        // The slowing turret leaves alone what it has already slowed.
        return distanceSq(x, y, z, target) <= range * range
                && !(type == TurretType.SLOWING_TURRET && target.hasSlowness())
                && world.hasLineOfSight(x, y, z, target);
    }

    private static double distanceSq(double x, double y, double z, TargetEntity target) {
        double dx = target.getEyeX() - x;
        double dy = target.getEyeY() - y;
        double dz = target.getEyeZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- World and inventory events

    public void setRedstone(boolean powered) {
        if (redstone != powered) {
            redstone = powered;
            changed(true);
        }
    }

    /** Modules are counted when used; only the range can move here. */
    public void onInventoryChanged() {
        updateMaxRange();
    }

    /** Takes the result of a complete neighbour scan; a face left out has nothing attached. */
    public void updateNeighbours(Map<Face, Neighbour> neighbours) {
        Map<Face, TurretType> found = new EnumMap<>(Face.class);
        int stacks = 0;
        for (Map.Entry<Face, Neighbour> entry : neighbours.entrySet()) {
            if (entry.getValue() instanceof Neighbour.Turret turret) {
                found.put(entry.getKey(), turret.type());
            } else if (entry.getValue() instanceof Neighbour.Expanders expanders) {
                for (int plate : expanders.plateTiers()) {
                    stacks += settings.expanderStacks(plate);
                }
            }
        }
        // A fresh map each time, so callers iterating the old one may break turrets meanwhile.
        turrets = Collections.unmodifiableMap(found);
        targets.keySet().retainAll(found.keySet());
        expanderStacks = stacks;
        updateMaxRange();
    }

    /**
     * The maximum follows the turrets and range upgrades. A range at the old maximum follows the
     * new one, so a new base reaches as far as its first turret; any other range only shrinks to fit.
     */
    private void updateMaxRange() {
        int max = 0;
        for (TurretType type : turrets.values()) {
            max = Math.max(max, turretRange(type));
        }
        int range = targeting.range >= targeting.maxRange || targeting.range > max ? max : targeting.range;
        if (max != targeting.maxRange || range != targeting.range) {
            targeting.maxRange = max;
            targeting.range = range;
            changed(true);
        }
    }

    // ---- State

    public int getTier() {
        return tier;
    }

    /** Ammo slots hold the tier's stacks, plus what the attached expanders add. */
    public SlotCapacity getSlotCapacity() {
        return new SlotCapacity(settings.baseTier(tier).ammoStacks() - 1 + expanderStacks);
    }

    public TrustManager getTrustManager() {
        return trustManager;
    }

    public EnergyStore getEnergy() {
        return energy;
    }

    public State getState() {
        return new State(energy.getAmount(), mode, redstone, targeting.targetPlayers, targeting.targetMobs,
                targeting.targetPassive, targeting.range, targeting.maxRange, multiTargeting, kills, playerKills);
    }

    /** Replaces the state from saved or synced data; the energy is held to the capacity. */
    public void loadState(State state) {
        energy.setAmountUnchecked(Math.min(energy.getCapacity(), state.energy()));
        mode = state.mode();
        redstone = state.redstone();
        targeting.targetPlayers = state.targetPlayers();
        targeting.targetMobs = state.targetMobs();
        targeting.targetPassive = state.targetPassive();
        targeting.range = state.range();
        targeting.maxRange = state.maxRange();
        multiTargeting = state.multiTargeting();
        kills = state.kills();
        playerKills = state.playerKills();
    }

    public Map<Face, TurretType> getTurrets() {
        return turrets;
    }

    /** From synced data alone: the mode against the redstone input, and an owner unless unowned bases run. */
    public boolean isActive() {
        return mode.isOn(redstone) && (trustManager.getOwner() != null || settings.unownedBasesActive());
    }

    public Optional<TargetEntity> getTarget(Face face) {
        return Optional.ofNullable(targets.get(face));
    }

    public boolean isConcealingTurrets() {
        return addonCount(AddonType.CONCEALER) > 0 || settings.turretsConcealWithoutAddon();
    }

    public MachineMode getMode() {
        return mode;
    }

    public void setMode(MachineMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
            changed(true);
        }
    }

    public void cycleMode() {
        setMode(mode.next());
    }

    public boolean isMultiTargeting() {
        return multiTargeting;
    }

    public void setMultiTargeting(boolean multiTargeting) {
        if (this.multiTargeting != multiTargeting) {
            this.multiTargeting = multiTargeting;
            changed(true);
        }
    }

    public TargetingSettings getTargetingSettings() {
        return targeting;
    }

    /** Held to 0 to the maximum range. */
    public void setRange(int range) {
        int clamped = Math.max(0, Math.min(targeting.maxRange, range));
        if (targeting.range != clamped) {
            targeting.range = clamped;
            changed(true);
        }
    }

    public void setTargetPlayers(boolean target) {
        if (targeting.targetPlayers != target) {
            targeting.targetPlayers = target;
            changed(true);
        }
    }

    public void setTargetMobs(boolean target) {
        if (targeting.targetMobs != target) {
            targeting.targetMobs = target;
            changed(true);
        }
    }

    public void setTargetPassive(boolean target) {
        if (targeting.targetPassive != target) {
            targeting.targetPassive = target;
            changed(true);
        }
    }

    public int getKills() {
        return kills;
    }

    public int getPlayerKills() {
        return playerKills;
    }

    public void increaseKillCounter() {
        kills++;
        changed(true);
    }

    public void increasePlayerKillCounter() {
        playerKills++;
        changed(true);
    }

    // ---- Per-turret numbers

    /** The turret's reach: the set range, but no farther than the turret itself reaches. */
    public int getRange(TurretType type) {
        return Math.min(targeting.range, turretRange(type));
    }

    private int turretRange(TurretType type) {
        return (int) (settings.turret(type).range() * (1 + UPGRADE_STEP * upgradeCount(TurretBaseUpgradeType.RANGE)));
    }

    public double getFireCooldownTicks(TurretType type) {
        return reduced(settings.turret(type).cooldownTicks(), TurretBaseUpgradeType.FIRE_RATE);
    }

    /** In percent. */
    public double getAccuracyDeviation(TurretType type) {
        return reduced(settings.turret(type).accuracyDeviation(), TurretBaseUpgradeType.ACCURACY);
    }

    /** Extra shots per shot; none for turrets that ignore scattershot. */
    public int getScattershotCount(TurretType type) {
        return type.usesScattershot() ? upgradeCount(TurretBaseUpgradeType.SCATTERSHOT) : 0;
    }

    public int getDamageAmpLevel() {
        return addonCount(AddonType.DAMAGE_AMP);
    }

    /** The share of the target's health added to each hit; the same the projectiles work out from the level. */
    public double getDamageAmpBonus(TurretType type) {
        return getDamageAmpLevel() * settings.turret(type).damageAmp();
    }

    /** -1 (no loot) without a fake drops addon, else one looting level per addon, up to {@code maxLooting}. */
    public int getLootingLevel(int maxLooting) {
        int addons = addonCount(AddonType.FAKE_DROPS);
        return addons == 0 ? -1 : Math.min(addons, maxLooting);
    }

    /** The ammo left for the turret, {@link Integer#MAX_VALUE} when it needs none. */
    public int getAmmoLevel(TurretType type) {
        if (!needsAmmo(type)) {
            return Integer.MAX_VALUE;
        }
        int count = 0;
        for (ItemSlot slot : world.getAmmoSlots()) {
            if (slot.isAmmo(type.getAmmo().get())) {
                count += slot.getCount();
            }
        }
        return count;
    }

    /**
     * Pays for one shot: its energy, then one item of its ammo when it needs ammo.
     *
     * @return empty, with nothing taken, when the base cannot pay; else the ammo drawn, if any
     */
    public Optional<Optional<AmmoDraw>> tryPayShot(TurretType type) {
        long cost = isCreative() ? 0 : Math.round(reduced(settings.turret(type).powerUsage(),
                TurretBaseUpgradeType.EFFICIENCY));
        ItemSlot ammo = null;
        if (needsAmmo(type)) {
            for (ItemSlot slot : world.getAmmoSlots()) {
                if (slot.isAmmo(type.getAmmo().get())) {
                    ammo = slot;
                    break;
                }
            }
            if (ammo == null) {
                return Optional.empty();
            }
        }
        if (energy.getAmount() < cost) {
            return Optional.empty();
        }
        energy.setAmountUnchecked(energy.getAmount() - cost);
        if (ammo == null) {
            return Optional.of(Optional.empty());
        }
        AmmoDraw draw = new AmmoDraw(ammo.snapshot());
        if (random.nextDouble() >= RECYCLE_CHANCE * addonCount(AddonType.RECYCLER)) {
            ammo.extract(1);
        }
        return Optional.of(Optional.of(draw));
    }

    private boolean needsAmmo(TurretType type) {
        return type.getAmmo().isPresent() && settings.turretsNeedAmmo() && !isCreative();
    }

    /** The creative upgrade makes shots free of energy and ammo. */
    private boolean isCreative() {
        return upgradeCount(TurretBaseUpgradeType.CREATIVE) > 0;
    }

    private double reduced(double value, TurretBaseUpgradeType upgrade) {
        return value * Math.max(0, 1 - UPGRADE_STEP * upgradeCount(upgrade));
    }

    // ---- Modules: only the slots the tier provides count

    private int upgradeCount(TurretBaseUpgradeType type) {
        List<ItemSlot> slots = world.getUpgradeSlots();
        int count = 0;
        for (int i = 0; i < Math.min(slots.size(), BaseTier.upgradeSlots(tier)); i++) {
            if (slots.get(i).getUpgrade().filter(type::equals).isPresent()) {
                count += slots.get(i).getCount();
            }
        }
        return count;
    }

    private int addonCount(AddonType type) {
        List<ItemSlot> slots = world.getAddonSlots();
        int count = 0;
        for (int i = 0; i < Math.min(slots.size(), BaseTier.addonSlots(tier)); i++) {
            if (slots.get(i).getAddon().filter(type::equals).isPresent()) {
                count += slots.get(i).getCount();
            }
        }
        return count;
    }

    private void changed(boolean clientRelevant) {
        onChanged.accept(clientRelevant);
    }
}
