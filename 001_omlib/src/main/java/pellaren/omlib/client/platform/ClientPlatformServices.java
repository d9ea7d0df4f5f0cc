package pellaren.omlib.client.platform;

/**
 * The client loader services that {@link ClientPlatform} hands out, built once.
 */
public record ClientPlatformServices(ClientNetwork network) {
}
