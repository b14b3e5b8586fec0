/*
 * Invokes a VideoCodingListener callback on whatever thread runs it: action 0 reports an error and
 * any other action reports start. EncoderTask posts 1 when rendering begins and 0 on failure.
 */
package export;

import mobi.alriro.ffplayerlib.core.VideoCodingListener;

public final class ListenerNotifier implements Runnable {
    public final int action;
    public final VideoCodingListener listener;

    public ListenerNotifier(VideoCodingListener videoCodingListener, int action) {
        this.action = action;
        this.listener = videoCodingListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.listener.onError();
                return;
            default:
                this.listener.start();
                return;
        }
    }
}
