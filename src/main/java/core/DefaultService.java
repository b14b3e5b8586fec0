package core;

/**
 * A service found by TouchAnimHelper.iterateDefaultServices (the main-dispatcher factory role).
 */
public interface DefaultService {
}
