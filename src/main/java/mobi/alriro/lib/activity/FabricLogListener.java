package mobi.alriro.lib.activity;

/**
 * Receives the log lines of the video engine for the crash reports (VideoProject.fabricLogListener).
 */
public interface FabricLogListener {
}
