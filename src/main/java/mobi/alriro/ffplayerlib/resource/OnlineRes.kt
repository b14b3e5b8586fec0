/*
 * Downloads an online resource into a local file in the background and tracks whether it is
 * downloading or done. buildOnline() must run first: it creates the material directory and asks
 * the subclass for the local path and the remote URL, which the download steps use with non-null
 * assertions. download() raises the downloading flag and hands runDownload() to a shared executor.
 * runDownload() first probes the file size, then streams the body through OkHttp into saveFile()
 * and compares the written length. The success and failure paths clear the downloading flag and
 * report to the caller's Callback on background threads.
 */
package mobi.alriro.ffplayerlib.resource

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import mobi.alriro.lib.resource.WBRes
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSource

/**
 * 在线资源
 */
abstract class OnlineRes : WBRes() {
    /**
     * Remote address built by buildOnline(); it is null until then, and runDownload() asserts it
     * is non-null.
     */
    @JvmField
    protected var url: String? = null
    /**
     * Destination path from createLocalFilePath(); while it is null, isLocalFileExists() returns
     * false and deleteLocalFile() does nothing.
     */
    private var localFilePath: String? = null
    /**
     * Set only after a complete, length-checked download; nothing in this class resets it.
     */
    private var isDownloaded = false
    /**
     * True from download() until the download ends; written from the executor and OkHttp threads
     * while the getters may read it elsewhere.
     */
    private var isDownloading = false
    var groupName: String? = null
    var tipsName: String? = null
    var fileType: String? = null
    private fun deleteLocalFile() {
        if (null == localFilePath) return
        val file = File(localFilePath)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Opens a separate connection to the URL only to read the Content-Length. URLConnection
     * reports -1 when the length is unknown or above Int.MAX_VALUE; that -1 passes the zero check
     * in runDownload() and turns off the later length comparison. Any exception, such as a
     * malformed URL, yields 0. The lock is on the instance, so probes for one resource run one at
     * a time.
     */
    @Synchronized
    private fun getFileSize(fileUrl: String?): Long {
        var fileLength = 0L
        try {
            val conUrl = URL(fileUrl)
            val conn = conUrl.openConnection()
            conn.connect()
            val contentLength: Int = conn.getContentLength()
            fileLength = contentLength.toLong()
            (conn as? HttpURLConnection)?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
            return fileLength
        }
        return fileLength
    }

    /**
     * Runs on the executor thread, where the size probe blocks before the body request is queued,
     * so fileSize is known when the response arrives.
     */
    private fun runDownload(callback: Callback?) {
        val fileSize: Long = getFileSize(url)
        // Zero is what getFileSize() returns when the size request throws. In that case nothing is
        // fetched and the failure callback fires.
        if (fileSize == 0L) {
            isDownloading = false
            // This Call is built only to fill the callback's parameter and is never executed.
            callback?.onFailure(okHttpClient.newCall(Request.Builder().url(url!!).build()), IOException("文件大小未知"))
            return
        }
        val request: Request = Request.Builder().url(url!!).build()
        // enqueue() returns at once; the callbacks below run on OkHttp's dispatcher threads.
        okHttpClient.newCall(request).enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    isDownloading = false
                    callback?.onFailure(call, e)
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        // The body is streamed straight into the file instead of being loaded into
                        // memory.
                        val source: BufferedSource = response.body()!!.source()
                        val inputStream: InputStream = source.inputStream()
                        // saveFile() returns null after a read, write or close error and closes
                        // the body stream in every case it returns.
                        val downloadResFile: File? =
                            saveFile(inputStream, localFilePath!!)
                        if (downloadResFile == null) {
                            callback?.onFailure(call, IOException("文件未生成"))
                            isDownloading = false
                            return
                        }
                        // When the separately requested size is known, the file is kept only if its
                        // byte count equals it. For example, 1,048,576 expected but 524,288 written
                        // deletes the partial file.
                        if (fileSize > 0 && downloadResFile.length() != fileSize) {
                            deleteLocalFile()
                            callback?.onFailure(call, IOException("文件不完整"))
                            isDownloading = false
                            return
                        }
                        isDownloading = false
                        isDownloaded = true
                        callback?.onResponse(call, response)
                    } else {
                        // A non-2xx response clears the flag and is reported through the caller's
                        // failure callback.
                        isDownloading = false
                        response.close()
                        callback?.onFailure(call, IOException("HTTP " + response.code()))
                    }
                }
            }
        )
    }


    /**
     * Must be called before download(), because it fixes both the destination path and the URL;
     * the subclass gets the material root for the path and the server root plus "/material/blend/"
     * for the URL.
     */
    fun buildOnline() {
        val parentFile = File(com.bumptech.glide.AppGlobals.onlineMaterialPath)
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        localFilePath =
            createLocalFilePath(com.bumptech.glide.AppGlobals.onlineMaterialPath)
        // The system property "materials.media-resources" points the downloads at another server
        // (the tests serve materials from a local one), e.g. http://127.0.0.1:8080.
        url = createOnlineUrl(System.getProperty("materials.media-resources", "https://media-resources.example") + "/material/blend/")
    }

    fun download(callback: Callback?) {
        // Set on the caller's thread before queuing, so isDownloading() already reports true when
        // download() returns.
        isDownloading = true
        executor.execute { runDownload(callback) }
    }

    abstract fun createLocalFilePath(localRootPath: String): String
    abstract fun createOnlineUrl(onlineRootPath: String): String
    fun getLocalFilePath(): String? {
        return localFilePath
    }

    fun getUrl(): String? {
        return url
    }

    fun isDownloaded(): Boolean {
        return isDownloaded
    }

    fun isDownloading(): Boolean {
        return isDownloading
    }

    fun isLocalFileExists(): Boolean {
        if (null == localFilePath) return false
        val file = File(localFilePath)
        return file.exists()
    }

    /**
     * Copies the stream into the file at path s in 1024-byte chunks until read() returns -1; 2,500
     * bytes take reads of 1,024, 1,024 and 452. Any existing file is overwritten. An IOException
     * while copying is kept, both streams are still closed and the file is deleted. Any other
     * Throwable closes both streams and is rethrown. The File is returned only when copying and
     * closing both succeed.
     */
    fun saveFile(stream: InputStream, s: String): File? {
        val buf = ByteArray(1024)
        val raf = File(s)
        var ops: FileOutputStream? = null
        var hasException: IOException? = null
        var length = -1
        try {
            ops = FileOutputStream(raf)
            // The lambda stores the read count in length and yields it, so the loop test and the
            // write see the same count.
            while ({ length = stream.read(buf);length }() != -1) {
                ops.write(buf, 0, length)
            }
            ops.flush()
        } catch (e: IOException) {
            hasException = e
            e.printStackTrace()
        } catch (e: Throwable) {
            try {
                ops?.close()
                stream.close()
            } catch (closeException: IOException) {
                closeException.printStackTrace()
            }
            throw e
        }
        // Both streams are closed; a failed close also means no usable file
        try {
            ops?.close()
            stream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        // After a write error the partly written file is deleted and the caller gets null.
        if (hasException != null) raf.delete()
        return if (hasException == null) raf else null
    }

    companion object {
        /**
         * The executor and the client are shared by every OnlineRes instance, so all downloads
         * queue on the same pool.
         */
        private val executor: ThreadPoolExecutor = DownloadThreadPoolExecutor.getInstance()

        private val okHttpClient: OkHttpClient

        init {
            // Connecting and reading each time out after 35 seconds; the pool keeps up to 10 idle
            // connections for 5 minutes.
            val cpb: OkHttpClient.Builder = OkHttpClient().newBuilder()
                .connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
            cpb.connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
            okHttpClient = cpb.build()
        }
    }
}
