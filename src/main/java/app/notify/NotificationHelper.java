/*
 * Each method forwards its arguments unchanged to one platform notification or text call and,
 * where that call yields an object, returns it; no state is kept between calls. None checks the
 * Android release, so a caller must reach these only on releases that provide the called method.
 * Every receiver argument must be non-null, since it is dereferenced directly.
 */
package app.notify;

import android.app.Notification;
import android.net.Uri;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

/**
 * Thin static wrappers around platform notification APIs.
 */
public abstract class NotificationHelper {

    /**
     * Does nothing; noopAlt below is identical.
     */
    public static void noop() {

    }

    public static void applyCustomBigContentView(Notification.Builder builder,
                                                 RemoteViews remoteViews) {
        builder.setCustomBigContentView(remoteViews);
    }

    public static void applyCustomHeadsUpContentView(Notification.Builder builder,
                                                     RemoteViews remoteViews) {
        builder.setCustomHeadsUpContentView(remoteViews);
    }

    public static Notification.DecoratedCustomViewStyle createDecoratedCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }

    public static Notification.MessagingStyle.Message createMessage(CharSequence text, long timestamp,
                                                                    CharSequence sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }

    public static Notification.MessagingStyle createMessagingStyle(CharSequence userDisplayName) {
        return new Notification.MessagingStyle(userDisplayName);
    }

    public static Spanned fromHtml(String html) {
        // Legacy mode is fixed here, so callers cannot pick another Html parsing mode.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void noopAlt() {
    }

    public static void setGeneratedRepliesAllowed(Notification.Action.Builder builder, boolean allowed) {
        builder.setAllowGeneratedReplies(allowed);
    }

    public static void applyCustomContentView(Notification.Builder builder, RemoteViews remoteViews) {
        builder.setCustomContentView(remoteViews);
    }

    public static void applyRemoteInputHistory(Notification.Builder builder, CharSequence[] text) {
        builder.setRemoteInputHistory(text);
    }

    /**
     * The string is the MIME type of the data at the given Uri.
     */
    public static void setMessageData(Notification.MessagingStyle.Message message, String s, Uri uri) {
        message.setData(s, uri);
    }

    public static void addMessage(Notification.MessagingStyle builder, Notification.MessagingStyle.Message message) {
        builder.addMessage(message);
    }

    public static void applyConversationTitle(Notification.MessagingStyle style, CharSequence title) {
        style.setConversationTitle(title);
    }

    /**
     * Comparison runs as localeList.equals(param), so localeList must be non-null while param may
     * be any object, and a null param gives false.
     */
    public static boolean localeListEquals(Object param, LocaleList localeList) {
        return localeList.equals(param);
    }

}
