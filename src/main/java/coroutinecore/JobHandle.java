package coroutinecore;

/**
 * The job a flow collector runs in; the collector only keeps it between suspensions.
 */
public interface JobHandle {
}
