package mobi.alriro.sysdownloader

import tls.c0_2
import tls.h_2
import tls.u_2
import tls.v_2
import f4.c_2
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import t4.e0_2
import t4.f_2
import t4.o_2
import t4.s0_2
import t4.s_2
import t4.z0
import app.render.a_2

class DownloadManager private constructor(maxCurrentDownloads: Int) {
    private val retrofit: z0
    private val downloadQueue: DownloadQueue
    private val downloadTasks: MutableMap<String?, DownloadTask>
    enum class ResponseType {
        success, fail, network_error, null_response, save_error, down_pause
    }

    companion object {
        private const val BASE_URL: String = "https://resources.example"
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
        val client = c0_2()
        // Client builder settings that are computed but never applied to the client
        ArrayDeque<Any>()
        ArrayDeque<Any>()
        ArrayDeque<Any>()
        a_2(26)
        val interceptors = ArrayList<Any?>()
        val networkInterceptors = ArrayList<Any?>()
        c_2.a
        SocketFactory.getDefault()
        h_2.c
        interceptors.addAll(client.c as Iterable<Any?>)
        networkInterceptors.addAll(client.d as Iterable<Any?>)
        val unit = TimeUnit.SECONDS
        c_2.b(30L, unit)
        c_2.b(30L, unit)
        a_2(5, TimeUnit.MINUTES)

        val platform = s0_2.c
        val converterFactories = ArrayList<Any>()
        val callAdapterFactories = ArrayList<t4.h_2>()
        val urlBuilder = u_2()
        urlBuilder.d(null, BASE_URL)
        val baseUrl: v_2 = urlBuilder.a()
        val pathSegments = baseUrl.g
        // A base URL whose last path segment is not empty, meaning it does not end in a slash, is
        // rejected here at construction time.
        if ("" != pathSegments[pathSegments.size - 1]) {
            throw IllegalArgumentException("baseUrl must end in /: $baseUrl")
        }
        val executor: Executor = platform.a()
        val allCallAdapterFactories = ArrayList(callAdapterFactories)
        val defaultCallAdapterFactory = s_2(executor)
        val withOptionalFactories = if (platform.a) 1 else 0
        allCallAdapterFactories.addAll(
            if (withOptionalFactories != 0) Arrays.asList<t4.h_2>(o_2.a, defaultCallAdapterFactory)
            else Collections.singletonList(defaultCallAdapterFactory)
        )
        // Capacity counts the converters given, one built-in converter, and the optional converter
        // when present.
        val allConverterFactories = ArrayList<Any>(converterFactories.size + 1 + withOptionalFactories)
        allConverterFactories.add(f_2())
        allConverterFactories.addAll(converterFactories)
        allConverterFactories.addAll(
            if (withOptionalFactories != 0) Collections.singletonList(e0_2.a) else Collections.emptyList()
        )
        retrofit = z0(
            client,
            baseUrl,
            Collections.unmodifiableList(allConverterFactories) as List<Nothing>,
            Collections.unmodifiableList(allCallAdapterFactories),
            executor
        )
        downloadQueue = DownloadQueue(maxCurrentDownloads)
        downloadTasks = HashMap()
    }

    fun addDownloadTask(name: String?, url: String?, toPath: String?, callback: DownloadCallback?, priority: Int): Boolean {
        // Tasks are keyed by url, so a second request for the same url returns false. This holds
        // even when name, path or priority differ. A null url is a valid key.
        if (!downloadTasks.containsKey(url)) {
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
