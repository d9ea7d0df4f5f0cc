// Stand-in for Minecraft's LivingEntity: health, armor, effects, hurt and death as the game runs them.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    private static final TagKey<DamageType> BYPASSES_ARMOR =
            TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_armor"));
    /** Attribute values, set by whoever makes the entity. */
    public float maxHealth = 20;
    public int armor;
    /** The stacks this entity drops when it dies (its loot). */
    public final List<ItemStack> loot = new ArrayList<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float lastHurt;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = maxHealth;
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        effects.values().removeIf(effect -> !effect.tick());
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public int getArmorValue() {
        return armor;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    /**
     * The game's rule: within the invulnerability window (over 10 of its 20 ticks left) only the part of a hit
     * above the last one lands; armor absorbs damage unless the type bypasses it; at no health the entity dies.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) {
            return false;
        }
        amount = Math.max(0, amount);
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            actuallyHurt(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            actuallyHurt(source, amount);
        }
        lastHurt = amount;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (!source.typeHolder().is(BYPASSES_ARMOR)) {
            // This is the game's armor formula with toughness taken as zero. The game also applies
            // the resistance effect, protection enchantments and absorption.
            float absorbed = Math.max(armor - amount / 2, armor * 0.2F);
            amount *= 1 - Math.min(absorbed, 20) / 25;
        }
        setHealth(health - amount);
    }

    /** Posts LivingDeathEvent, then the drops event with this entity's loot; a non-player leaves the level. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        // Cancelling the death event changes nothing here, whereas the game skips the death when
        // it is cancelled.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : loot) {
            drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack.copy()));
        }
        // In the game, the recently-hit flag means a player hurt the entity lately. Here it only
        // checks whether the credited entity is a player.
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, source.getEntity() instanceof Player)).isCanceled()) {
            drops.forEach(level()::addFreshEntity);
        }
        if (!(this instanceof Player)) {
            // Removal is immediate here; the game removes a dead mob after its death animation.
            remove(RemovalReason.KILLED);
        }
    }
}
