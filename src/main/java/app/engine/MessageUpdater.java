/*
 * Callback that writes an option's key bytes and value into a digest.
 */
package app.engine;

import java.security.MessageDigest;

public interface MessageUpdater {

    void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
}
