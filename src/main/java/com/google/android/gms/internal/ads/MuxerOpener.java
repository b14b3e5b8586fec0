package com.google.android.gms.internal.ads;

import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Opens an MP4 muxer on a file descriptor (the app's outline of the API-26 constructor, moved here by R8).
 */
public class MuxerOpener {

    public static MediaMuxer openMp4(FileDescriptor fd) throws IOException {
        return new MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }
}
