package tls;

import export2.Chain;

/**
 * Builds an ImageLoader2 for the given chain.
 */
public interface ChainFactory {
    ImageLoader2 create(Chain chain);
}
