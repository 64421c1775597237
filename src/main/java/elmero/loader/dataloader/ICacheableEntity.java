package elmero.loader.dataloader;

/**
 * A request body whose response DataLoader keeps in its file cache under the given key.
 */
public interface ICacheableEntity {
    String getCacheKey();
}
