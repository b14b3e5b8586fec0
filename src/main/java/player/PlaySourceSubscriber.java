package player;

import core.DefaultService;

/**
 * The one DefaultService that TouchAnimHelper.iterateDefaultServices lists.
 */
public class PlaySourceSubscriber implements DefaultService {
}
