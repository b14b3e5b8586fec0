/*
 * Downloads one URL to a file through Retrofit and reports the outcome to an optional callback.
 * run sends the request asynchronously. On a successful response, saveFile streams the body to
 * savePath in chunks of up to 8 KB and checks the pause and cancel flags between chunks. A full
 * download records its name and size in the downloaded-files database. setRetrofit must be called
 * before run, or run does nothing.
 */
package mobi.alriro.sysdownloader;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadTask implements Runnable {

    private final String url;
    private final String savePath;
    private final String name;
    /**
     * Larger values run earlier in DownloadQueue; the constants below give 1 to 3, but any int is
     * accepted.
     */
    private final int priority;
    private volatile boolean isPaused;
    private volatile boolean isCancel;
    private boolean isCompleted;
    private boolean isFailed;

    // 优先级定义
    public static final int LOW_PRIORITY = 1;
    public static final int DEFAULT_PRIORITY = 2;
    public static final int HIGH_PRIORITY = 3;

    private DownloadCallback callback;


    private Retrofit retrofit;

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }


    public DownloadTask(String name, String url, String savePath, int priority) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
        this.priority = priority;
        this.isPaused = false;
        this.isCompleted = false;
        this.isFailed = false;
        this.isCancel = false;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public String getSavePath() {
        return savePath;
    }

    // Check if task is completed, failed, etc.
    public boolean isCancel() {
        return isCancel;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isFailed() {
        return isFailed;
    }

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void run() {
        // Without a Retrofit instance the task returns silently: no callback fires and no status
        // flag changes.
        if (retrofit == null) return;

        FileDownloadService service = retrofit.create(FileDownloadService.class);

        // enqueue returns at once, so run finishes before the download does; the outcome arrives
        // later in one of the two callbacks.
        service.downloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Success means an HTTP 2xx code; any other code marks the task failed and puts
                // the code in the message.
                if (response.raw().isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        saveFile(responseBody);
                    } else {
                        isFailed = true;
                        if (callback != null) {
                            callback.onDownloadFailed(DownloadManager.ResponseType.null_response, "返回数据为空");
                        }
                    }
                } else {
                    // 下载失败，通知回调
                    isFailed = true;

                    if (callback != null) {
                        callback.onDownloadFailed(DownloadManager.ResponseType.fail, "下载失败，错误码: " + response.raw().code());
                    }
                }
            }

            // IOException maps to network_error and any other throwable to fail; in both cases
            // isFailed is set only after the callback has run.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // 判断错误类型并返回相应的错误信息
                if (t instanceof IOException) {
                    if (callback != null) {
                        callback.onDownloadFailed(DownloadManager.ResponseType.network_error, "网络错误: " + t.getMessage());
                    }
                } else {
                    if (callback != null) {
                        callback.onDownloadFailed(DownloadManager.ResponseType.fail, "下载失败: " + t.getMessage());
                    }
                }

                isFailed = true;
            }
        });
    }


    public void setCanceled(boolean canceled) {
        isCancel = canceled;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setFailed(boolean failed) {
        isFailed = failed;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    // 处理文件保存
    private void saveFile(ResponseBody responseBody) {
        File returnFile = new File(savePath);

        // Both streams are closed on exit, including when an IOException sends control to the
        // catch block. Okio.sink(File) truncates an existing file, so a resumed task writes from
        // the start again.
        try (BufferedSink sink = Okio.buffer(Okio.sink(returnFile)); BufferedSource source = responseBody.source()){
            Buffer buffer = new Buffer();
            // contentLength is -1 when unknown. Then the loop reads until the stream ends and
            // totalBytes is set to the bytes read.
            long totalBytes = responseBody.contentLength();  // 文件总大小
            // Each read asks for at most 8192 bytes and never more than the declared length still
            // missing: with totalBytes 20000 the reads are 8192, 8192 and 3616, and then the loop
            // ends.
            long bytesRead;
            long downloadedBytes = 0;  // 已下载字节数

            // 循环读取数据
            while (!isPaused && !isCancel && (totalBytes < 0 || downloadedBytes < totalBytes)) {
                // 读取一部分数据，最多读取 8KB
                bytesRead = source.read(buffer, totalBytes < 0 ? 8192 : Math.min(8192, totalBytes - downloadedBytes));

                // -1 means the stream ended. With a known length, downloadedBytes then stays short
                // and takes the else branch below.
                if (bytesRead == -1) {
                    if (totalBytes < 0) {
                        totalBytes = downloadedBytes;
                    }
                    break; // 读取完所有数据
                }

                // This writes exactly the bytes just read and drains them from the buffer for the
                // next round.
                sink.write(buffer, bytesRead); // 写入文件

                downloadedBytes += bytesRead; // 更新已下载字节数

            }

            // 完成写入
            sink.flush(); // 完成文件写入

            // 检查是否下载完成
            if (!isPaused && !isCancel && downloadedBytes == totalBytes) {
                // 通知下载完成
                if (totalBytes != 0) {
                    // An empty body with a known length of 0 passes the check with zero bytes, so
                    // it is reported complete but gets no database row here.
                    DownloadedFileDatabaseHelper.getDatabaseHelper(DownloadAppContext.context).addDownloadedFile(name, totalBytes);
                }

                if (callback != null) {
                    callback.onDownloadCompleted(name);
                }
                isCompleted = true;
            } else {
                // This is reached after a pause, after a cancel, or when a known-length stream
                // ended early; all three report down_pause and none sets isFailed.
                if (callback != null) {
                    callback.onDownloadFailed(DownloadManager.ResponseType.down_pause, "下载已暂停");
                }
            }

        } catch (IOException e) {
            // 错误处理
            isFailed = true;
            // The IOException can come from opening the file, reading the body or writing, and it
            // is reported as save_error.
            if (callback != null) {
                callback.onDownloadFailed(DownloadManager.ResponseType.save_error, "文件保存失败: " + e.getMessage());
            }
        }
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }
}
