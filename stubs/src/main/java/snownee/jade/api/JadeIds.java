// Stand-in for Jade's JadeIds: only what the mods use.
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public final class JadeIds {
    public static final Identifier UNIVERSAL_ITEM_STORAGE = Identifier.fromNamespaceAndPath("jade", "item_storage");

    private JadeIds() {}
}
