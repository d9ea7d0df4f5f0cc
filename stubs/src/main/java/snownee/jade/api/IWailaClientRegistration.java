// Stand-in for Jade's client registration: records components and callbacks and builds a tooltip as Jade's client does.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;

import snownee.jade.api.callback.JadeRayTraceCallback;
import snownee.jade.api.callback.JadeTooltipCollectedCallback;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.BoxElement;

public class IWailaClientRegistration {
    private record Registered(IComponentProvider<BlockAccessor> provider, Class<? extends Block> block) {}

    private static final IPluginConfig CONFIG = new IPluginConfig() {};

    private final List<Registered> components = new ArrayList<>();
    private final List<JadeRayTraceCallback> rayTraceCallbacks = new ArrayList<>();
    private final List<JadeTooltipCollectedCallback> collectedCallbacks = new ArrayList<>();

    public void registerBlockComponent(IComponentProvider<BlockAccessor> provider, Class<? extends Block> block) {
        components.add(new Registered(provider, block));
    }

    public void addRayTraceCallback(JadeRayTraceCallback callback) {
        rayTraceCallbacks.add(callback);
    }

    public void addTooltipCollectedCallback(JadeTooltipCollectedCallback callback) {
        collectedCallbacks.add(callback);
    }

    public BlockAccessor.Builder blockAccessor() {
        return new BlockAccessor.Builder();
    }

    /**
     * The tooltip for a looked-at block: ray-trace callbacks may swap the accessor (null shows nothing),
     * then the components registered for its block class add lines, then the collected callbacks see the box.
     */
    public ITooltip tooltip(BlockAccessor original) {
        Accessor<?> accessor = original;
        for (JadeRayTraceCallback callback : rayTraceCallbacks) {
            accessor = callback.onRayTrace(original.getHitResult(), accessor, original);
        }
        BoxElement box = new BoxElement();
        if (accessor == null) return box.getTooltip();
        if (accessor instanceof BlockAccessor block) {
            for (Registered component : components) {
                if (component.block().isInstance(block.getBlock())) {
                    component.provider().appendTooltip(box.getTooltip(), block, CONFIG);
                }
            }
        }
        for (JadeTooltipCollectedCallback callback : collectedCallbacks) {
            callback.onTooltipCollected(box, accessor);
        }
        return box.getTooltip();
    }
}
