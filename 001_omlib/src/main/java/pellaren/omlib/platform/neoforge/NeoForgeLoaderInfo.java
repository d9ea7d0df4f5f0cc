/*
 * The NeoForge LoaderInfo, with nothing to declare since the interface has no members.
 */
package pellaren.omlib.platform.neoforge;

import pellaren.omlib.platform.LoaderInfo;

public final class NeoForgeLoaderInfo implements LoaderInfo {
}
