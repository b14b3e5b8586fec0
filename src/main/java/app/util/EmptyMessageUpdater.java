package app.util;

import java.security.MessageDigest;

import app.engine.MessageUpdater;

/**
 * The options' default digest updater: an option made without one adds nothing to the cache key.
 */
public final class EmptyMessageUpdater implements MessageUpdater {
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }
}
