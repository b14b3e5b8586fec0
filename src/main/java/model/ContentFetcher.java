/*
 * Loads local data for a Glide request in one synchronous call, with the meaning of source and
 * opener fixed by kind. For kind 0 the source is a String data URL and the opener a TaggedDelegate
 * whose tag picks ByteBuffer or InputStream output. Otherwise the source is a File and the opener
 * a FileTag that opens it and later closes it. The loaded object is kept in data so cleanup can
 * close it.
 */
package model;

import android.util.Base64;

import app.render.TaggedDelegate;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Fetches local content, by kind. Kind 0: a "data:image/…;base64,…" URL, decoded into a
 * ByteBuffer (tag 8 of its TaggedDelegate) or an InputStream. Kind 1: a file, opened (and later
 * closed) by its FileTag.
 */
public final class ContentFetcher implements DataFetcher {
    public final int kind;
    public final Object source;
    public final Object opener;
    private Object data;

    public ContentFetcher(int kind, Object source, Object opener) {
        this.kind = kind;
        this.source = source;
        this.opener = opener;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback callback) {
        try {
            switch (kind) {
                case 0:
                    data = decodeDataUrl((String) source);
                    break;
                default:
                    data = ((FileTag) opener).open((File) source);
                    break;
            }
            callback.onDataReady(data);
        } catch (IOException | IllegalArgumentException e) {
            callback.onLoadFailed(e);
        }
    }

    private Object decodeDataUrl(String url) {
        // "data:image/png;base64,<data>": the data follows the first comma.
        int comma = url.indexOf(',');
        if (comma == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        // Everything before the first comma must end in ";base64". A prefix of
        // "data:image/png;base64" passes, while "data:text/plain" is rejected.
        if (!url.substring(0, comma).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        byte[] bytes = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
        // Tag 8 yields a ByteBuffer and any other tag an InputStream. This choice has to match the
        // one getDataClass makes from the same tag.
        return ((TaggedDelegate) opener).tag == 8 ? ByteBuffer.wrap(bytes) : new ByteArrayInputStream(bytes);
    }

    @Override
    public void cleanup() {
        // Only file data is handed back to the FileTag; decoded bytes hold nothing to close.
        // Clearing data makes a second cleanup call do nothing.
        if (kind == 1 && data != null) {
            try {
                ((FileTag) opener).close(data);
            } catch (IOException e) {
                // nothing more to do
            }
        }
        data = null;
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class getDataClass() {
        if (kind == 1) {
            return ((FileTag) opener).getDataClass();
        }
        return ((TaggedDelegate) opener).tag == 8 ? ByteBuffer.class : java.io.InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
