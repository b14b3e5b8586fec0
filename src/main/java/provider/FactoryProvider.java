package provider;

import app.render.TaggedDelegate;

/**
 * Holds the billing side's hooks for the screens that start and stop it. The instance is created
 * lazily by its users. The callback and listener stay null until a billing manager sets them;
 * SettingActivity drops the listener when it is destroyed and leaves its own delegate (tag 20).
 */
public final class FactoryProvider {
    public static FactoryProvider instance;

    /** Purchase-state callback of the billing manager, or null. */
    public Object callback;
    /** Listener the billing manager reports to, or null. */
    public Object listener;
    /** The last screen's delegate. */
    public TaggedDelegate delegate;
}
