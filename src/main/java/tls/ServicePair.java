/*
 * Immutable pair of a Metadata and a Payload reference, either of which may be null.
 */
package tls;

public final class ServicePair {
    public final Metadata first;
    public final Payload second;

    public ServicePair(Metadata first, Payload second) {
        this.first = first;
        this.second = second;
    }
}
