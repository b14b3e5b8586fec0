package tasks;

/**
 * A service found by TouchAnimHelper.iterateFilterServices (the exception pre-handler role).
 */
public interface TaskService {
}
