package export;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * Kind 1: a video written to a file (a file Uri, or below API 30) is entered in the media store with its
 * duration, so that galleries list it.
 */
public final class FinishWithDurationRunnable implements Runnable {
    public final VideoRecorder recorder;
    public final long duration;
    public final int kind;

    public FinishWithDurationRunnable(VideoRecorder recorder, long duration, int kind) {
        this.recorder = recorder;
        this.duration = duration;
        this.kind = kind;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, recorder.outputPath);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        try {
            com.bumptech.glide.AppGlobals.context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(com.bumptech.glide.AppGlobals.context, new String[]{recorder.outputPath}, new String[]{"video/mp4"}, null);
    }
}
