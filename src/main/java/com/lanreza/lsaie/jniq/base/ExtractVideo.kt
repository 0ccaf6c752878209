/*
 * Pulls media out of a page loaded in a ProgressWebView: after each page finishes, a script hands
 * the page HTML to HtmlBridge, which parses it once per load on a worker thread. Image carousels
 * matching known class names come back as a list of src URLs; otherwise the first video element's
 * URL is resolved against the page URL and saved under the download path. For .m3u8 playlists, the
 * segment lines are read into tsUrls, each segment is fetched one after another into saveDir, and
 * the pieces are joined into one .mp4 file. initWebView must run before loadVideoPage, and UI work
 * and listener callbacks are posted through webView.
 */
package com.lanreza.lsaie.jniq.base

import android.content.Context
import android.media.AudioManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import com.qmuiteam.qmui.widget.dialog.b
import com.rxjava.rxlife.f_2
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.view.ProgressWebView
import io.reactivex.a0.c.g
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.URL
import kotlin.concurrent.thread
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import rxhttp.wrapper.param.t

/**
 * @description: 提取网页中的视频和图片
 * @package: com.lanreza.lsaie.jniq.base
 */
class ExtractVideo(private val activity: BaseActivity, private val webView: ProgressWebView) {
    /**
     * Created in initWebView; loadVideoPage uses it, so calling that first throws because the
     * property is lateinit.
     */
    private lateinit var mObj: HtmlBridge
    /**
     * Listeners are optional; while one is null, finished results are simply not delivered.
     */
    private var videoListener: VideoListener? = null
    private var imageListener: ImageListener? = null

    // 抖音图文
    private val classNames = arrayOf("aweme-share-old-swiper-item", "aweme-share-swiper-item", "swiper-container-item",
                                            "long-image-container", "note-image-container")

    /**
     * Exposed to page JavaScript as HTMLOUT; processHTML runs on the WebView's JavaScript bridge
     * thread, not the main thread.
     */
    inner class HtmlBridge {
        // Set by the first processHTML after a load, so repeated page-finished events, each
        // scheduling another dump, parse the page only once; loadVideoPage clears it.
        private var processed = false

        fun setProcessed(value: Boolean) {
            processed = value
        }

        @JavascriptInterface
        fun processHTML(html: String) {
            if (processed) return
            processed = true
            parseHtml(html)
        }
    }

    private val tsUrls = arrayListOf<String>() // .ts url集合
    /**
     * Position of the segment being downloaded, and also the name of its saved piece, so segment 3
     * goes to saveDir/3.ts.
     */
    private var tsIndex = 0
    /**
     * Folder holding the pieces of the current playlist; set in parseM3u8 and read by
     * mergeTsToMp4.
     */
    private var saveDir = ""
    private var audioManager: AudioManager? = null
    /**
     * Music-stream volume saved by muteAudio; 0 also stands for nothing saved.
     */
    private var originalVolume: Int = 0;

    interface VideoListener
    {
        fun onVideoReady(path: String, url: String)
    }

    interface ImageListener
    {
        fun onImagesReady(paths: ArrayList<String>)
    }

    /**
     * Saves the current music volume, then sets it to 0; if the service is not an AudioManager,
     * nothing changes and 0 is stored.
     */
    fun muteAudio()
    {
        val systemService = activity.getSystemService(Context.AUDIO_SERVICE)
        if (systemService is AudioManager) audioManager = systemService
        originalVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    fun restoreVolume()
    {
        // A saved volume of 0 (never muted, or already silent) leaves the stream untouched.
        if(originalVolume == 0) return
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
    }

    fun setImageListener(listener: ImageListener)
    {
        imageListener = listener
    }

    fun setVideoListener(listener: VideoListener)
    {
        videoListener = listener
    }

    /**
     * Registers the bridge under the name the injected script calls and installs the page-finished
     * hook; must run before loadVideoPage.
     */
    fun initWebView() {
        mObj = HtmlBridge()
        // 添加 JS 接口
        webView.addJavascriptInterface(mObj, "HTMLOUT");
        val webSettings: WebSettings = webView.settings
        webSettings.defaultTextEncodingName = "UTF-8" // 设置 mWebView 的编码格式

        webView.setOnPageFinishedListener {
            // Waits 5000 ms after each finish event, then runs a script passing the html element's
            // inner markup, rewrapped in html tags, to processHTML.
            webView.postDelayed(
                {
                    webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
                }, 5000)
        }
    }

    fun loadVideoPage(url: String)
    {
        activity.showLoading("正在获取视频")

        // Reset so the dump from this new load is parsed; the flag left by the previous page would
        // otherwise block it.
        mObj.setProcessed(false)
        webView.loadUrl(url)
    }

    private fun parseHtml(html: String)
    {
        // Parsing runs on a new thread so Jsoup work stays off the bridge and main threads;
        // results return through webView.post.
        thread {
            val document = Jsoup.parse(html)

            var parseSuccess = false // 解析是否成功
            // The first matching class name gives the images; later names are not looked at, so a
            // page matching two names reports its images once.
            for (name in classNames)
            {
                val swiperItemTag = document.getElementsByClass(name)
                if (swiperItemTag.isNullOrEmpty()) continue
                collectImages(swiperItemTag)
                parseSuccess = true // 解析成功
                break
            }

            // Image pages stop here; only pages with none of the class names go on to the video
            // search.
            if(parseSuccess) return@thread

            val videoTags = document.getElementsByTag("video") // <video></video>
            handleVideoTag(videoTags);
        }
    }

    private fun collectImages(imageTag: Elements)
    {
        // URLs keep page order and duplicates; if no img has a non-empty src, the listener still
        // receives an empty list.
        val paths = ArrayList<String>()

        for(divTag in imageTag)
        {
            val imgTags = divTag.getElementsByTag("img")
            if(imgTags.isNullOrEmpty()) continue
            for(imgTag in imgTags)
            {
                if(!imgTag.hasAttr("src")) continue
                val url = imgTag.attr("src")
                if(url.isEmpty()) continue
                paths.add(url)
            }
        }

        // Posted because this runs on the parsing thread, while hideLoading and the listener touch
        // UI.
        webView.post {
            activity.hideLoading()

            // 回调给UI层
            imageListener?.onImagesReady(paths)
        }
    }

    private fun handleVideoTag(videoTags: Elements)
    {
        // No video element at all ends the flow with the default reason in the dialog.
        if (videoTags.isNullOrEmpty()) {
            showErrorDialog("video isNullOrEmpty")
            return
        }

        // Only the first video element is used; a non-empty src on it takes precedence over nested
        // source elements.
        if (videoTags[0].attr("src").isNotEmpty()) {
            // 获取视频地址
            val videoUrl = videoTags[0].attr("src")
            // 获取视频地址为空
            if (videoUrl.isEmpty()) {
                showErrorDialog("videoTag.src isNullOrEmpty")
                return
            }

            onVideoUrlFound(videoUrl)
        } else {
            // With an empty src, only the first nested source element is checked.
            val sourceTags = videoTags[0].getElementsByTag("source") // <source />
            if (sourceTags.isNullOrEmpty()) {
                showErrorDialog("sourceTag isNullOrEmpty")
                return
            }

            if (sourceTags[0].hasAttr("src")) {
                // 获取视频地址
                val videoUrl = sourceTags[0].attr("src")
                // 获取视频地址为空
                if (videoUrl.isEmpty()) {
                    showErrorDialog("sourceTag.src isNullOrEmpty")
                    return
                }

                onVideoUrlFound(videoUrl)
            } else {
                showErrorDialog("sourceTag not has src")
            }
        }
    }

    private fun onVideoUrlFound(videoUrl: String) {
        println("getVideoUrlSuccess: $videoUrl")
        webView.post {
            activity.hideLoading()
            // videoUrl以 http:// 或 https:// 开头
            if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                downloadMedia(videoUrl)
            } else {
                //只有后缀 需要根据当前页面的URL完成前缀
                println("webView.url=" + webView.url)
                // Without a current WebView URL there is nothing to resolve a relative address
                // against, so an error dialog is shown.
                val requestUrl = webView.url
                if (requestUrl.isNullOrEmpty()) {
                    showErrorDialog("mWebView.url isNullOrEmpty", "提取视频失败")
                    return@post
                }
                // Resolution follows java.net.URL rules: for a page at path /a/b.html, src c.mp4
                // becomes /a/c.mp4 on the same host, and /v/c.mp4 keeps its own root path.
                val url = URL(requestUrl)
                val realUrl = URL(url, videoUrl).toString()
                println(realUrl)
                // 下载视频地址
                downloadMedia(realUrl)
            }
        }
    }

    private fun downloadMedia(videoUrl: String)
    {
        activity.showLoading("正在提取视频")
        // URLs containing ".m3u8?" with a query string or ending in ".m3u8" take the playlist route.
        if (videoUrl.contains(".m3u8?", true) || videoUrl.endsWith(".m3u8", true)) { // 下载m3u8
            // The playlist file is saved first; its lines are read afterward in parseM3u8.
            val filename = App.getContext().getDownloadPath() + "/" + FileUtils.createFileName().toString() + ".m3u8"
            val rx = t.p(videoUrl).d(filename).g(f_2.c(activity))
            // Once the playlist is saved, it goes to parseM3u8 together with the original URL,
            // which is the base for relative segment lines.
            val listener: g<String> = g<String> {
                // 下载完成, 解析m3u8文件
                parseM3u8(videoUrl, filename)
            }
            val error: g<Throwable> = g<Throwable> { it ->
                activity.hideLoading()
                showErrorDialog("Download m3u8 error", "提取视频失败")
            }
            //添加观察者以处理回调
            rx.a(listener, error)
        } else { // 下载mp4
            val filename = App.getContext().getDownloadPath() + "/" + FileUtils.createFileName().toString() + ".mp4"
            val rx = t.p(videoUrl).d(filename).g(f_2.c(activity))
            val listener: g<String> = g<String> {
                // 下载完成
                activity.hideLoading()
                // The mp4 route reports the saved file and its source URL directly, with no
                // further processing.
                videoListener?.onVideoReady(filename, videoUrl)
            }
            val error: g<Throwable> = g<Throwable> { it ->
                activity.hideLoading()
                showErrorDialog("Download mp4 error", "提取视频失败")
            }
            //添加观察者以处理回调
            rx.a(listener, error)
        }
    }

    private fun showErrorDialog(msg: String, reason: String = "未获取到视频")
    {
        // Logs the internal message; the user only sees reason followed by the fixed advice text.
        println("getVideoError: $msg")
        webView.post {
            // qmui
            activity.hideLoading()
            val builder = b.a(activity)
            builder.C("$reason，请检查链接是否正确或者是否过期，网络是否异常！")
            // The single button uses DismissListener, which only closes the dialog.
            builder.c("确定", DismissListener)
            builder.w()
        }
    }

    private fun parseM3u8(videoUrl: String, filename: String)
    {
        println("readM3U8File")
        // Cleared before the worker starts so a second playlist does not add to the previous
        // segment list.
        tsUrls.clear()
        thread {
            try {
                // Keeps everything up to and including the last slash: for a URL ending in
                // /hls/index.m3u8 the base ends in /hls/, so the line seg0.ts resolves to
                // /hls/seg0.ts, while a full http line stays as written.
                val baseUrl = videoUrl.substring(0, videoUrl.lastIndexOf("/") + 1)
                FileInputStream(filename).use { inputStream ->
                    InputStreamReader(inputStream).use { inputStreamReader ->
                        BufferedReader(inputStreamReader).use { bufferedReader ->
                            var aLine: String?
                            while ((bufferedReader.readLine().also { aLine = it }) != null) {
                                // Blank lines are skipped; reading goes on to the end of the file.
                                if(aLine.isNullOrEmpty()) continue
                                // Lines starting with # are playlist tags, not segment addresses.
                                if(aLine!!.startsWith("#")) continue
                                tsUrls.add(URL(URL(baseUrl), aLine).toString())
                            }
                        }
                    }
                }
                // Back on the main thread, an empty list (only tags or blank lines) ends in an
                // error instead of starting downloads, so downloadTs never reads from an empty
                // list.
                webView.post {
                    if (tsUrls.isEmpty()) {
                        activity.hideLoading()
                        showErrorDialog("read m3u8 isEmpty", "提取视频失败")
                    } else {
                        saveDir = App.getContext().getDownloadPath() + "/" + FileUtils.createFileName()
                        FileUtils.createDir(saveDir)
                        // Starting at 0 makes the piece names match list positions, which the
                        // merge order relies on.
                        tsIndex = 0
                        println("downloadTs")
                        downloadTs(videoUrl)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                webView.post { // 错误弹窗
                    activity.hideLoading()
                    showErrorDialog("read m3u8 error", "提取视频失败")
                }
            }
        }
    }

    /**
     * Downloads segments strictly one at a time: each success increments tsIndex and calls this
     * method again, so with 3 segments the pieces 0.ts, 1.ts and 2.ts are written in order before
     * merging; the first failure stops the chain and shows an error.
     */
    private fun downloadTs(videoUrl: String) {
        val tsUrl = tsUrls[tsIndex] // ts url
        val savePath = "$saveDir/$tsIndex.ts" // 保存的路径
        val rx = t.p(tsUrl).d(savePath).g(f_2.c(activity))
        val listener: g<String> = g<String> {
            tsIndex++
            if (tsIndex < tsUrls.size) {
                downloadTs(videoUrl)
            } else {
                println("tsToMp4")
                // Merging reads and writes files, so it runs on a new thread and posts its result
                // back.
                thread {
                    mergeTsToMp4(videoUrl)
                }
            }
        }
        val error: g<Throwable> = g<Throwable> {
            activity.hideLoading()
            showErrorDialog("downloadTs error", "提取视频失败")
        }
        //添加观察者以处理回调
        rx.a(listener, error)
    }

    private fun mergeTsToMp4(videoUrl: String) {
        try {
            val mediaPath = App.getContext().getDownloadPath() + "/" + FileUtils.createFileName() + ".mp4"
            FileOutputStream(mediaPath).use { outputStream ->
                // 按分片序号顺序合并
                val files = File(saveDir).listFiles()?.sortedBy { it.nameWithoutExtension.toIntOrNull() ?: Int.MAX_VALUE }
                // If listFiles returns null, nothing is written and the empty file is still
                // reported as the result.
                if (files != null) for (file in files) {
                    FileInputStream(file).use { inputStream ->
                        val buffer = ByteArray(1024)
                        var length: Int
                        // read returns -1 at the end of a stream; each chunk of up to 1024 bytes
                        // is appended unchanged, so the output is the segments' bytes joined end
                        // to end.
                        while ((inputStream.read(buffer).also { length = it }) >= 0) {
                            outputStream.write(buffer, 0, length)
                        }
                    }
                }
            }
            webView.post { // 回调给UI层
                activity.hideLoading()
                videoListener?.onVideoReady(mediaPath, videoUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            webView.post { // 错误弹窗
                activity.hideLoading()
                showErrorDialog("tsToMp4 error", "提取视频失败")
            }
        }
    }
}
