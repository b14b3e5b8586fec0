/*
 * Downloads a puzzle resource archive with OkHttp, saves it beside its target path, unpacks it
 * there and reports the outcome through optional Runnables. download() first checks connectivity
 * and then enqueues an asynchronous request. On a response, the body is read on the supplied
 * BackgroundTaskRunner: saveFile streams it into a ".tmp" file, which is renamed to the final path
 * and unzipped into the same directory. A transport failure runs downloadFail on OkHttp's callback
 * thread, while the result callbacks that follow a response run on the task runner.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.resource

import android.content.Context

import biz.renvania.pipcamera.photoeditor.gridcollage.utils.ZipUtils

import com.bumptech.glide.AppUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit

import task.BackgroundTaskRunner

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 拼图资源下载
 */
object PuzzleDownloader {

    /**
     * Returns immediately after queuing the request; the callbacks are the only way to learn the
     * result, and any of them may be null.
     */
    @JvmStatic
    fun download(
        context: Context,
        res: OnLinePuzzleRes,
        disposeTack: BackgroundTaskRunner,
        downloadBG: Runnable?,
        downloadFail: Runnable?,
        downloaded: Runnable?
    ) {
        // When there is no network, only downloadBG runs and no request is made; downloadFail is
        // not called in this case.
        if (!AppUtils.isNetworkConnected(context)) {
            if (downloadBG != null) {
                downloadBG.run()
            }
            return
        }
        val originUrl = res.originUrl
        val path = res.saveOriginPath
        // The parent directory of the save path, for example "/files/puzzle/p1.zip" gives
        // "/files/puzzle". The path must contain '/', otherwise lastIndexOf returns -1 and
        // substring throws.
        val destFileDir = path.substring(0, path.lastIndexOf("/"))
        val readTimeOut = 35L
        val writeTimeOut = 35L
        // A new client is built on every call, with 35-second read and write timeouts; the connect
        // timeout keeps OkHttp's default.
        val clientBuilder = OkHttpClient().newBuilder()
        clientBuilder.readTimeout(
            readTimeOut,
            TimeUnit.SECONDS
        )
        clientBuilder.writeTimeout(
            writeTimeOut,
            TimeUnit.SECONDS
        )
        val okHttpClient: OkHttpClient = clientBuilder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.url(originUrl)
        val request: Request = requestBuilder.build()
        okHttpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(
                call: Call,
                e: IOException
            ) {
                if (downloadFail != null) {
                    downloadFail.run()
                }
            }

            override fun onResponse(
                call: Call,
                response: Response
            ) {
                // The body is read, written and unzipped on the runner rather than on OkHttp's
                // dispatcher thread.
                disposeTack.execute {

                    if (response.isSuccessful()) {
                        var inputStream: InputStream? = null
                        val body = response.body()
                        inputStream = if (body != null) body.source().inputStream() else null
                        // The download goes to a temporary name first, e.g.
                        // "/files/puzzle/p1.zip.tmp", so the final path only appears once the copy
                        // has finished.
                        var file: File? =
                            saveFile(
                                inputStream,
                                destFileDir,
                                "$path.tmp"
                            )
                        if (file != null) {
                            file.renameTo(File(path))
                            // The archive is unpacked from its final name into the directory that
                            // holds it.
                            ZipUtils.unZipFolder(path, destFileDir)
                            if (downloaded != null) {
                                downloaded.run()
                            }
                        } else if (downloadFail != null) {
                            downloadFail.run()
                        }
                    } else {
                        // The unread body is closed on a non-2xx status before the failure is
                        // reported.
                        response.close()
                        if (downloadFail != null) {
                            downloadFail.run()
                        }
                    }
                }
            }
        })
    }


    /**
     * 保存文件
     * @param path 保存目录
     * @return 下载的文件
     */
    private fun saveFile(
        inputStream: InputStream?,
        path: String,
        fileName: String?
    ): File? {
        // Creates the directory if needed and removes any stale file of the same name. It then
        // copies the stream in 1024-byte chunks. A copy error returns null after the finally block
        // has closed both streams, and a failure to close also returns null.
        val FILE_BUFFER_SIZE = 1024
        var output: OutputStream? = null
        val byt = ByteArray(FILE_BUFFER_SIZE)
        val folder = File(path)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val temDelete = File(fileName)
        if (temDelete.exists()) {
            temDelete.delete()
        }
        val file = File(fileName)
        var len = 0
        var closeFailed = false
        try {
            output = FileOutputStream(file)
            // read returns -1 at end of stream; len holds the byte count of each chunk so that
            // only filled bytes are written.
            while (inputStream!!.read(byt).also { len = it } != -1) { //循环读取
                output.write(byt, 0, len)
            }
            output.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            try {
                output?.close()
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                closeFailed = true
            }
        }
        // 关闭流失败时不返回文件
        return if (closeFailed) null else file
    }
}
