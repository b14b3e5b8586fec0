package mobi.alriro.sysdownloader;

import android.content.Context;

/** The application context that the downloader records its files with; MyApplication sets it. */
public class DownloadAppContext {
    public static Context context;
}
