package mobi.alriro.lib.resource.view;

/**
 * Listener a resource selector keeps for the owner of the chosen resource.
 */
public interface WBOnResourceChangedListener {
}
