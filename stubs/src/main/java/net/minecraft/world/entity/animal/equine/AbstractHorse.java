// Stand-in for Minecraft's AbstractHorse: only what the mods use.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    /**
     * Always false in this stub, since nothing sets the field, while in Minecraft it reads the
     * horse's tamed flag, which taming sets.
     */
    public boolean isTamed() {
        return tamed;
    }
}
