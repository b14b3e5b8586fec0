package mobi.alriro.sysdownloader

import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class DownloadManager private constructor(maxCurrentDownloads: Int) {
    private val retrofit: Retrofit
    private val downloadQueue: DownloadQueue
    private val downloadTasks: MutableMap<String?, DownloadTask>
    enum class ResponseType {
        success, fail, network_error, null_response, save_error, down_pause
    }

    companion object {
        // The system property "materials.resources" points the downloads at another server (the
        // stand-in material server of the tests), e.g. http://127.0.0.1:8080.
        private val BASE_URL: String
            get() = System.getProperty("materials.resources", "https://resources.example")
        private const val MAX_CONCURRENT_DOWNLOADS = 6
        @Volatile
        private var downloadManager: DownloadManager? = null

        @JvmStatic
        fun getDownloadManager(): DownloadManager {
            // Double-checked locking: the volatile field lets later calls skip the lock, and the
            // second null check inside stops two threads from each creating a manager.
            return downloadManager ?: synchronized(DownloadManager::class.java) {
                downloadManager ?: DownloadManager(MAX_CONCURRENT_DOWNLOADS).also {
                    downloadManager = it
                }
            }
        }
    }

    init {
        // Client builder settings applied to the client
        val client = OkHttpClient().newBuilder().readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(5, 5, TimeUnit.MINUTES)).build()

        // A base URL whose last path segment is not empty, meaning it does not end in a slash, is
        // rejected here at construction time. The platform's default call adapter and the
        // built-in converters come with the builder.
        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(BASE_URL)
            .build()
        downloadQueue = DownloadQueue(maxCurrentDownloads)
        downloadTasks = HashMap()
    }

    fun addDownloadTask(name: String?, url: String?, toPath: String?, callback: DownloadCallback?, priority: Int): Boolean {
        // Tasks are keyed by url, so a second request for the same url returns false while the
        // first is queued or running, even when name, path or priority differ; a finished or
        // failed one is replaced. A null url is a valid key.
        val earlier = downloadTasks[url]
        if (earlier == null || earlier.isCompleted || earlier.isFailed) {
            val task = DownloadTask(name, url, toPath, priority)
                .apply {
                    setCallback(callback)
                    setRetrofit(retrofit)
                }
            downloadTasks[url] = task
            downloadQueue.addTask(task)
            return true
        }
        return false
    }

    fun cancelAllDownloadTasks() {
        // Tasks with priority 3 or higher are not cancelled. The clear below still drops them from
        // the map, so their url can be added again while they run.
        val downloadTaskTmp = downloadTasks.values.filter { it.priority >= 1 + 2 }
        downloadTasks.values.forEach { task ->
            if (!downloadTaskTmp.contains(task))
            downloadQueue.cancelTask(task)
        }
        downloadTasks.clear()
    }

    fun pauseAllDownloadTasks() {
        // Tasks with priority 3 or higher are left running. Tasks that are already paused are
        // skipped.
        val downloadTaskTmp = downloadTasks.values.filterNot{ it.isPaused }.filter { it.priority >= 1 + 2 }
        downloadTasks.values.forEach { task ->
            if (!downloadTaskTmp.contains(task) && !task.isPaused)
                downloadQueue.pauseTask(task)
        }
    }

    // 恢复所有下载任务
    fun resumeAllDownloadTasks() {
        downloadTasks.values.forEach { task ->
            if (task.isPaused)
                downloadQueue.resumeTask(task)
        }
    }


}
