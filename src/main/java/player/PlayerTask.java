package player;

import tasks.TaskService;

/**
 * The one TaskService that TouchAnimHelper.iterateFilterServices lists.
 */
public class PlayerTask implements TaskService {
}
