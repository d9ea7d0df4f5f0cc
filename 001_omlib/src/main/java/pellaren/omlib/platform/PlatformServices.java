package pellaren.omlib.platform;

/**
 * The loader services that {@link Platform} hands out, built once.
 */
public record PlatformServices(LoaderInfo loaderInfo, Fuel fuel, Network network, Menus menus, Energy energy) {
}
