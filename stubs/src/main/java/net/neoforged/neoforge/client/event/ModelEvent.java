// Stand-in for NeoForge's ModelEvent: only what the mods use.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.resources.model.ModelBakery;
import net.neoforged.bus.api.Event;

public abstract class ModelEvent extends Event {
    /** Posted after baking; listeners may replace entries of the baked maps. */
    public static class ModifyBakingResult extends ModelEvent {
        private final ModelBakery.BakingResult bakingResult;

        public ModifyBakingResult(ModelBakery.BakingResult bakingResult) {
            this.bakingResult = bakingResult;
        }

        public ModelBakery.BakingResult getBakingResult() {
            return bakingResult;
        }
    }
}
