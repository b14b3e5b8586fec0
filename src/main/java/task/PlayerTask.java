package task;

/** A decode job of the encoder's worker thread: the handle of what it decodes. */
public class PlayerTask {
    public Object handle;
}
