// Stand-in for Jade's JadeTooltipCollectedCallback: sees the finished tooltip box.
package snownee.jade.api.callback;

import snownee.jade.api.Accessor;
import snownee.jade.api.ui.BoxElement;

@FunctionalInterface
public interface JadeTooltipCollectedCallback {
    void onTooltipCollected(BoxElement box, Accessor<?> accessor);
}
