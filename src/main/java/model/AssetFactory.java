package model;

/**
 * Builds the asset loaders; the loader reads from it which kind of asset data to fetch.
 */
public interface AssetFactory {
}
