package tls;

/**
 * The first half of a ServicePair. Nothing reads its members.
 */
public interface Metadata {
}
