/*
 * Loads a page link in an off-screen ProgressWebView, reads its rendered HTML once the page
 * finishes, and hands that HTML to VideoUrlParser, which calls back into collectImageUrls or
 * extractVideoFromDocument. Image src values go to the ImageUrlsListener. A video src is resolved
 * against the page URL and then either fetched as a single mp4 or handled as an m3u8 playlist: its
 * segments are fetched one by one into a temp folder and joined into one file for the
 * VideoSaveListener. start must run first, because it sets loadingDialog, webView and imgClasses.
 * Every failure ends in showError's dialog.
 */
package com.lanreza.lsaie.jniq.base

import android.content.Context
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.f_2
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.view.ProgressWebView
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jsoup.nodes.Document
import org.jsoup.select.Elements
import rxhttp.wrapper.param.p

/**
 * Keeps per-extraction state (segment list, index and folder), and isNext is never cleared, so one
 * instance parses at most one page.
 */
class ExtractVideoLocal {
    private lateinit var webView: ProgressWebView
    /**
     * The context given to start, cast to BaseActivity, serves as UI-thread handle,
     * progress-dialog owner and dialog context; any other context makes start throw
     * ClassCastException.
     */
    private lateinit var loadingDialog: BaseActivity
    /**
     * Class names tried in order by VideoUrlParser; the first one found in the page switches the
     * result from video to images.
     */
    internal lateinit var imgClasses: Array<String>
    private var videoListener: VideoSaveListener? = null
    private var imageListener: ImageUrlsListener? = null

    /**
     * Lets disposePageResult parse only the first non-null HTML dump, since onPageFinished can
     * fire more than once.
     */
    private var isNext = false

    /**
     * website picks the class list; only "1" to "4" are handled, and any other value returns
     * before anything loads. jsName is the URL loaded into the view, and for "2" and "3" it is
     * also passed to transformJson.
     */
    fun start(website: String, jsName: String, context: Context) {
        this.loadingDialog = context as BaseActivity
        webView = ProgressWebView(context)
        imgClasses = when (website) {
            "1" -> arrayOf("note-content", "note-scroller")
            "2" -> {
                transformJson(jsName)
                arrayOf("detail-content", "douyin")
            }

            "3" -> {
                transformJson(jsName)
                arrayOf("post-view")
            }

            "4" -> arrayOf("jin10-ed-table", "jin10-ed-table-content", "jin-ed-table-content")
            else -> {
                return
            }
        }
        // WebView methods must run on the thread that created the view
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // delay suspends the coroutine without blocking the main thread, so the UI keeps
                // running during the three-second wait.
                delay(3000L)
                webView.loadUrl(jsName)
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
                val webSettings = webView.settings
                webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        p0: WebView?,
                        p1: WebResourceRequest?
                    ): Boolean {
                        // Server redirects (a share link to its page) load; every other navigation
                        // inside the view is blocked, so it never replaces the page being scraped.
                        return p1?.isRedirect != true
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        disposePageResult()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getvideoUrlList(videoListener: VideoSaveListener) {
        this.videoListener = videoListener
    }

    fun imageUrlsList(imageListener: ImageUrlsListener) {
        this.imageListener = imageListener
    }

    private fun disposePageResult() {
        // evaluateJavascript hands back the expression's result JSON-encoded, so the HTML arrives
        // as a quoted, escaped string, or as the text null when there is no result.
        webView.evaluateJavascript(
            "document.getElementsByTagName('html')[0].outerHTML;"
        ) { value ->
            if (value != "null") value.let { getContent ->
                if (!isNext) {
                    isNext = true
                    // The parser runs synchronously in this main-thread callback and reports
                    // through collectImageUrls or extractVideoFromDocument.
                    VideoUrlParser(getContent, this).invoke()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The view is destroyed right after parsing starts; its url was read
                        // during parsing and later steps run on the activity, not the view.
                        webView.destroy()
                    }
                }
            }
        }
    }

    /**
     * Gathers the src of every img inside the matched elements in document order, skipping img
     * tags with no src or an empty one and keeping duplicates; an empty list is still delivered.
     */
    internal fun collectImageUrls(elements: Elements) {
        val imageUrls = arrayListOf<String>()
        for (it in elements) {
            val imgElements = it.getElementsByTag("img")
            if (imgElements.isNotEmpty()) {
                for (imgElement in imgElements) {
                    if (imgElement.hasAttr("src")) {
                        val pic = imgElement.attr("src")
                        if (pic.isNotEmpty()) imageUrls.add(pic)
                    }
                }
            }
        }
        // Listener and dialog work is posted to the UI thread; runOnUiThread runs the block at
        // once when already on it.
        loadingDialog.runOnUiThread { handleImagesExtracted(imageUrls) }
    }

    private fun handleImagesExtracted(imageUrls: ArrayList<String>) {
        loadingDialog.dismissMessageDialog()
        imageListener?.onImageUrls(imageUrls)
    }

    /**
     * Only the first video element in the page is examined.
     */
    internal fun extractVideoFromDocument(doc: Document) {
        val videoTag = doc.getElementsByTag("video")
        if (videoTag.isNullOrEmpty()) {
            showError("video isNullOrEmpty", "未获取到视频")
            return
        }

        // A non-empty src on the video element wins; a nested source element is only checked when
        // the video has no src or an empty one.
        if (videoTag[0].attr("src").isNotEmpty()) {
            var src = videoTag[0].attr("src")
            if (src.startsWith("blob:")) src = src.replace("blob:", "")
            // Only a src made of nothing but the prefix can be empty at this point.
            if (src.isEmpty()) {
                showError("videoTag.src isNullOrEmpty", "未获取到视频")
                return
            }
            onVideoUrlFound(src)
            return
        }

        val sourceTag = videoTag[0].getElementsByTag("source")
        if (sourceTag.isNullOrEmpty()) {
            showError("sourceTag isNullOrEmpty", "未获取到视频")
            return
        }

        // A source element with src="" passes hasAttr and is then rejected by the empty check
        // below.
        if (sourceTag[0].hasAttr("src")) {
            var src = sourceTag[0].attr("src")
            if (src.startsWith("blob:")) src = src.replace("blob:", "")
            if (src.isEmpty()) {
                showError("sourceTag.src isNullOrEmpty", "未获取到视频")
                return
            }
            onVideoUrlFound(src)
            return
        }

        showError("sourceTag not has src", "未获取到视频")
    }

    /**
     * tsUrls is filled by readM3U8File; tsIndex counts fetched segments and also names each file;
     * tsDir is the per-playlist folder made by runDownloadTs.
     */
    private var tsUrls = ArrayList<String>()
    private var tsIndex = 0
    private lateinit var tsDir: String

    /**
     * Reads the stored playlist on a background thread; videoUrl is the playlist's own URL, used
     * as the base for relative segment lines and passed on to the listener.
     */
    private fun readM3U8File(videoUrl: String, path: String) {
        println("readM3U8File")
        tsUrls.clear()
        var fis: FileInputStream? = null
        var irs: InputStreamReader? = null
        var br: BufferedReader? = null
        thread {
            try {
                val baseUrl = videoUrl.substring(0, videoUrl.lastIndexOf("/") + 1)
                fis = FileInputStream(path)
                irs = InputStreamReader(fis!!)
                br = BufferedReader(irs!!)

                // the end of the file ends the segment list; empty lines are skipped
                while (true) {
                    val tsUrl = br?.readLine()
                    if (tsUrl == null) {
                        // Segment fetching starts only after the whole file has been read, and it
                        // is started back on the UI thread.
                        loadingDialog.runOnUiThread { runDownloadTs(videoUrl) }
                        break
                    }

                    // Lines starting with "#" are playlist tags, not segments, so only the rest
                    // become URLs, resolved against the playlist's folder.
                    if (tsUrl.isNotEmpty() && !tsUrl.startsWith("#")) tsUrls.add(URL(URL(baseUrl), tsUrl).toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An I/O error or a segment line that URL cannot parse stops the read, so
                // runDownloadTs is never called.
                loadingDialog.runOnUiThread { runReadError() }
            } finally {
                br?.close()
                irs?.close()
                fis?.close()
                br = null
                irs = null
                fis = null
            }
        }
    }

    /**
     * Joins the segment files byte for byte into a newly named .mp4 in the cache folder, on a
     * background thread.
     */
    private fun convertTsToMp4(videoUrl: String) {
        println("tsToMp4")
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        thread {
            try {
                val mp4Path2 = "${App.getInstance().cacheTempPath}/${FileUtils.createFileName()}.mp4"
                fos = FileOutputStream(mp4Path2)
                // listFiles gives null when tsDir is not a readable folder; the loop is then
                // skipped and success is still posted.
                val tsFiles = File(tsDir).listFiles()
                // Sorting is numeric, so 2.ts comes before 10.ts, and names that are not whole
                // numbers go last.
                if (tsFiles != null) {
                    // segments are saved as <index>.ts and must be joined in that order
                    for (file in tsFiles.sortedBy { it.nameWithoutExtension.toIntOrNull() ?: Int.MAX_VALUE }) {
                        fis?.close()
                        fis = null
                        fis = FileInputStream(file)
                        val b = ByteArray(1024)
                        var n: Int

                        // read returns -1 at the end of each file, which ends that file's copy;
                        // each pass copies at most 1024 bytes.
                        while ((fis?.read(b) ?: 0).also { n = it } >= 0) {
                            fos?.write(b, 0, n)
                        }
                    }
                }
                loadingDialog.runOnUiThread { runMergeSuccess(mp4Path2, videoUrl) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                loadingDialog.runOnUiThread { runMergeError() }
            } finally {
                if (fis != null) {
                    fis!!.close()
                }
                if (fos != null) {
                    fos!!.close()
                }

                fis = null
                fos = null
            }
        }
    }

    /**
     * Runs on the UI thread after the playlist is read. A list with no segment lines (only tags)
     * ends in an error; otherwise a fresh folder is made and fetching starts at index 0.
     */
    private fun runDownloadTs(videoUrl: String) {
        if (tsUrls.isEmpty()) {
            loadingDialog.dismissMessageDialog()
            showError("read m3u8 isEmpty", "提取视频失败")
            return
        }

        tsDir = "${App.getInstance().cacheTempPath}/${FileUtils.createFileName()}"
        FileUtils.createDir(tsDir)
        tsIndex = 0
        println("downloadTs")
        downloadTs(videoUrl)
    }

    private fun runReadError() {
        loadingDialog.dismissMessageDialog()
        showError("read m3u8 error", "提取视频失败")
    }

    private fun runMergeError() {
        loadingDialog.dismissMessageDialog()
        showError("tsToMp4 error", "提取视频失败")
    }

    private fun runMergeSuccess(mp4Path: String, videoUrl: String) {
        loadingDialog.dismissMessageDialog()
        videoListener?.onVideoSaved(
            mp4Path, videoUrl
        )
    }

    /**
     * Passes the segment URL at tsIndex and the target path tsDir/<tsIndex>.ts to the chain, with
     * handleTsDownloaded as the first callback and handleTsDownloadError as the second.
     */
    private fun downloadTs(videoUrl: String) {
        p.p(tsUrls[tsIndex]).d(tsDir + "/" + tsIndex + ".ts").k(f_2.c(loadingDialog))
            .a({ handleTsDownloaded(videoUrl, it) },
                { handleTsDownloadError(it) })
    }

    /**
     * Segments go strictly one at a time, each success starting the next: with 3 URLs, indices 0,
     * 1 and 2 are requested, then tsIndex is 3 and merging begins. path is not read.
     */
    private fun handleTsDownloaded(
        videoUrl: String, path: String
    ) {
        tsIndex++
        if (tsIndex < tsUrls.size)
            downloadTs(videoUrl)
        else
            convertTsToMp4(videoUrl)
    }

    /**
     * One failed segment stops the whole video, and segments already stored stay in tsDir.
     */
    private fun handleTsDownloadError(error: Throwable) {
        loadingDialog.dismissMessageDialog()
        showError("downloadTs error", "提取视频失败")
    }

    private fun downloadVideo(fullUrl: String) {
        // The non-cancelable dialog stays up through every later step until a success or error
        // handler dismisses it.
        loadingDialog.showNonCancelableDialog("正在提取视频")
        // URLs with ".m3u8?" followed by a query string or ending in ".m3u8" are treated as
        // playlists.
        if (fullUrl.contains(".m3u8?", true) || fullUrl.endsWith(".m3u8", true)) {
            // The playlist is stored under a fresh name and later read by readM3U8File, with
            // fullUrl passed along as the base for segment URLs.
            val m3u8Path = "${App.getInstance().cacheTempPath}/${FileUtils.createFileName()}.m3u8"
            p.p(fullUrl).d(m3u8Path).k(f_2.c(loadingDialog))
                .a({ handleM3u8Downloaded(fullUrl, m3u8Path, it) },
                    { handleM3u8Error(it) })
            return
        }

        // video
        val mp4Path = "${App.getInstance().cacheTempPath}/${FileUtils.createFileName()}.mp4"
        p.p(fullUrl).d(mp4Path).k(f_2.c(loadingDialog))
            .a({ handleMp4Downloaded(mp4Path, fullUrl, it) },
                { handleMp4Error(it) })
    }

    /**
     * webViewUrl takes the first callback's value and is not read.
     */
    private fun handleM3u8Downloaded(
        videoUrl: String, path: String, webViewUrl: String
    ) {
        readM3U8File(videoUrl, path)
    }

    private fun handleM3u8Error(error: Throwable) {
        loadingDialog.dismissMessageDialog()
        showError("Download m3u8 error", "提取视频失败")
    }

    /**
     * Reports the stored file together with the URL it came from; webViewUrl is not read.
     */
    private fun handleMp4Downloaded(
        path: String, videoUrl: String, webViewUrl: String
    ) {
        loadingDialog.dismissMessageDialog()
        videoListener?.onVideoSaved(path, videoUrl)
    }

    private fun handleMp4Error(error: Throwable) {
        loadingDialog.dismissMessageDialog()
        showError("Download mp4 error", "提取视频失败")
    }

    /**
     * error only goes to standard output; message is the user-facing text, which buildRetryDialog
     * extends with a fixed hint.
     */
    private fun showError(error: String, message: String) {
        println("getVideoError: $error")
        loadingDialog.runOnUiThread { buildRetryDialog(message) }
    }

    /**
     * Dismisses any progress dialog first so it does not stay over the result dialog; its single
     * action only closes it.
     */
    private fun buildRetryDialog(message: String) {
        loadingDialog.dismissMessageDialog()
        QMUIDialog.MessageDialogBuilder(loadingDialog).apply {
            setMessage("$message，请检查链接是否正确或者是否过期，网络是否异常！")
            addAction(
                "确定"
            ) { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }

    /**
     * Parsing can finish off the UI thread, so resolving is posted there, since WebView methods
     * such as url must be called on that thread.
     */
    private fun onVideoUrlFound(src: String) {
        println("getVideoUrlSuccess: $src")
        loadingDialog.runOnUiThread { resolveVideoUrl(src) }
    }

    private fun resolveVideoUrl(videoUrl: String) {
        loadingDialog.dismissMessageDialog()
        if (!videoUrl.startsWith("http://") && !videoUrl.startsWith("https://")) {
            println("webView.url=${webView.url}")
            val url = webView.url
            if (url.isNullOrEmpty()) {
                showError("mWebView.url isNullOrEmpty", "提取视频失败")
            } else {
                val webUrl = URL(url)
                println(URL(webUrl, videoUrl))
                downloadVideo(URL(webUrl, videoUrl).toString())
            }
        } else {
            downloadVideo(videoUrl)
        }
    }

    /**
     * filePath is the saved local file; videoUrl is where it came from, which is the playlist URL
     * for m3u8 videos.
     */
    interface VideoSaveListener {
        fun onVideoSaved(filePath: String, videoUrl: String)
    }

    /**
     * Receives src values exactly as written in the page, so they may be relative.
     */
    interface ImageUrlsListener {
        fun onImageUrls(imageUrls: ArrayList<String>)
    }
}
