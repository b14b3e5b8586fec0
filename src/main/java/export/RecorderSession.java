package export;

/** The encoding session of a recorder. */
public final class RecorderSession {
}
