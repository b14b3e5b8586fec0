package tls;

/**
 * The second half of a ServicePair. Nothing reads its members.
 */
public interface Payload {
}
