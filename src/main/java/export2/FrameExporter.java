/*
 * Declares a frame-export contract: lifecycle calls (prepare, release, cancel) plus rendering,
 * buffering, decoding and listener hooks typed with OkHttp and Okio classes, with no behavior
 * defined here.
 */
package export2;

import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

import okio.Sink;
import okio.Source;

public interface FrameExporter {

    void prepare();

    Sink renderAt(Request loadListener, long timeUs);

    Response.Builder createBuffer(boolean isFinish);

    Connection getRenderer();

    void release();

    void cancel();

    Source decodeFrame(Response imageLoader);

    long getDuration(Response imageLoader);

    void setListener(Request listener);


}
