package pellaren.omlib.platform;

/**
 * Facts about the running loader. Nothing asks it anything yet, so it declares no members.
 */
public interface LoaderInfo {
}
