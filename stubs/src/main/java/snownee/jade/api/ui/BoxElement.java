// Stand-in for Jade's BoxElement: the collected tooltip box.
package snownee.jade.api.ui;

import snownee.jade.api.ITooltip;

public class BoxElement {
    private final ITooltip tooltip = new ITooltip();

    public ITooltip getTooltip() {
        return tooltip;
    }
}
