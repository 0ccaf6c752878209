/*
 * Turns an audio or image file into text and keeps the outcome in a LitePal ToTextRecordModel row
 * keyed by file path. extract must run first: it loads or creates the record, then reports a
 * stored result, polls a pending cloud task, or asks the listener to start. The caller then calls
 * extractAudio or extractImage. Small audio goes straight to the Tencent Cloud flash recognizer
 * SDK, larger audio is uploaded and submitted as an asynchronous task signed with TC3-HMAC-SHA256,
 * and images go through OcrClient; each path sets the record status, saves it, and shows a dialog
 * or calls ExtractListener.onResult.
 */
package com.lanreza.lsaie.jniq.base

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zendarel.media.picker.utils.MediaUtils
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import com.tencent.cloud.qcloudasrsdk.filerecognize.FlashRecognizerListener
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.FlashRecognizeParams
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.entity.ToTextModel
import com.lanreza.lsaie.jniq.entity.ToTextQueryBackModel
import com.lanreza.lsaie.jniq.entity.ToTextRecordModel
import com.lanreza.lsaie.jniq.entity.ToTextRequestBackModel
import com.lanreza.lsaie.jniq.util.Base64Encoder
import com.lanreza.lsaie.jniq.util.BitmapUtils
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.Hashing
import com.lanreza.lsaie.jniq.util.ocr.OcrCallback
import com.lanreza.lsaie.jniq.util.ocr.OcrClient
import com.lanreza.lsaie.jniq.util.oss.OssUploadCallback
import com.lanreza.lsaie.jniq.util.oss.OssUploader
import kotlinx.coroutines.launch
import org.litepal.LitePal
import rxhttp.wrapper.param.RxHttp
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min

class ExtractText(mActivity: BaseActivity, mView: View) : FlashRecognizerListener {
    private val activity = mActivity
    /**
     * Seconds since the epoch as text, written by computeSignature and sent as X-TC-Timestamp; it
     * must come from the same computeSignature call as authorization because the signature covers
     * it.
     */
    private var timestamp = ""
    /**
     * Authorization header built by computeSignature; submitTask and queryTask only read it, so
     * each must follow a computeSignature call for the matching request type.
     */
    private var authorization = ""
    /**
     * Assigned only in extract; calling extractAudio or extractImage first leaves it uninitialized
     * and their callbacks throw UninitializedPropertyAccessException. Async callbacks read this
     * field when they fire, so they update whichever record is current at that moment.
     */
    private lateinit var mRecordModel: ToTextRecordModel
    private var listener: ExtractListener? = null
    private var view = mView

    companion object {
        const val appId = "YOUR_APP_ID"
        const val secretId = "YOUR_SECRET_ID"
        const val secretKey = "YOUR_SECRET_KEY"

        /** Tencent Cloud API 3.0 endpoint of the recording recognition (system property asr.url). */
        val ASR_URL: String = System.getProperty("asr.url", "https://asr.tencentcloudapi.com")
    }

    /**
     * onExtractStart means no usable result or pending task exists and extraction should begin;
     * onResult means mRecordModel.text now holds the result.
     */
    interface ExtractListener {
        fun onExtractStart()
        fun onResult()
    }

    fun getRecordModel(): ToTextRecordModel {
        return mRecordModel
    }

    /* 文件上传
     ***************** */
    private fun uploadAudio(mPath: String) {
        // CreateRecTask takes a URL rather than file bytes, so the file is uploaded first. On
        // success the URL is stored, then signed and submitted, in that order, because
        // computeSignature reads mRecordModel.url.
        OssUploader.getInstance().uploadFile(mPath, object :
            OssUploadCallback {
            override fun onSuccess(url: String) {
                mRecordModel.url = url
                mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                computeSignature("Distinguish")
                submitTask()
            }

            // The record status is left unchanged here; only the progress dialog is closed and an
            // upload-failed message shown.
            override fun onFailure() {
                activity.dismissMessageDialog()
                val builder = QMUIDialog.MessageDialogBuilder(activity)
                builder.setMessage("文件上传失败了！")
                builder.addAction("确定") { mQMUIDialog, _ ->
                    mQMUIDialog.dismiss()
                }
                builder.show()
            }
        })
    }

    /* 腾讯云
     *
     * 识别
     ***************** */
    private fun startFlashRecognition(mPath: String) {
        // The SDK reads the local file itself, so no upload is needed; the result comes back
        // through onRecognizeResult because this object is the listener.
        val recognizer = com.tencent.cloud.qcloudasrsdk.filerecognize.FlashRecognizer(appId, secretId, secretKey)
        recognizer.setListener(this)
        val params = FlashRecognizeParams.createDefault() as FlashRecognizeParams
        params.setPath(mPath)
        // Voice format is the text after the last dot, e.g. /a/rec.m4a gives m4a; with no dot,
        // lastIndexOf returns -1 and the whole path is used.
        val format = mPath.substring(mPath.lastIndexOf(".") + 1)
        params.setVoiceFormat(format)
        recognizer.recognize(params)
    }

    override fun onRecognizeResult(
        recognizer: com.tencent.cloud.qcloudasrsdk.filerecognize.FlashRecognizer?,
        response: String?,
        reqModel: Exception?
    ) {
        // The progress dialog is closed on every branch; a null or empty response marks the record
        // failed (3) with only a tip, no dialog.
        activity.dismissMessageDialog()
        if (response.isNullOrEmpty()){
            activity.showSuccessTipDelayed(view,"提取文字失败")
            mRecordModel.status = 3
            mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
        }else{
            val model = Gson().fromJson<ToTextModel>(
                response,
                ModelTypeToken().type
            )
            // Success needs code 0 and at least one flash_result entry; only the first entry's
            // text is kept, and status 2 is saved before the listener is told.
            if (model.code == 0 && !model.flash_result.isNullOrEmpty()){
                mRecordModel.text = model.flash_result.get(0).text
                mRecordModel.status = 2
                mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                listener?.onResult()
            }else{
                // Any other response saves status 3 and shows the service's message.
                mRecordModel.status = 3
                mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                val builder = QMUIDialog.MessageDialogBuilder(activity)
                builder.setMessage(model.message)
                builder.addAction("确定") { mQMUIDialog, _ ->
                    dismissTaskErrorDialog(
                        mQMUIDialog,
                        0
                    )
                }
                builder.show() //失败原因
            }
        }
    }

    private fun dismissTaskErrorDialog(
        mQMUIDialog: QMUIDialog,
        index: Int
    ) {
        mQMUIDialog.dismiss()
    }

    /* 腾讯云
     *
     * 计算请求签名
     ***************** */
    private fun computeSignature(mType: String) {
        // mType "Distinguish" signs a CreateRecTask body carrying the uploaded URL; any other
        // value signs a DescribeTaskStatus body with the task id. Results go into the timestamp
        // and authorization fields.
        val service = "asr"
        val algorithm = "TC3-HMAC-SHA256"
        val httpRequestMethod = "POST"
        val canonicalUri = "/"
        val canonicalQueryString = ""
        val contentType = "application/json; charset=utf-8"
        val host = URI(ASR_URL).authority
        val payload: String
        val canonicalHeaders =
            "content-type:$contentType\nhost:$host\n"
        val signedHeaders = "content-type;host"
        if ("Distinguish" == mType) {
            payload =
                "{\"EngineModelType\":\"16k_zh\",\"ChannelNum\":1,\"ResTextFormat\":0,\"SourceType\":0,\"Url\":\"${mRecordModel.url}\"}"
        } else {
            payload = "{\"TaskId\":${mRecordModel.taskId}}"
        }
        // Canonical request: method, URI, empty query string, canonical headers (their trailing
        // newline yields a blank line), signed header names, then the hex SHA-256 of the payload.
        val canonicalRequest =
            "$httpRequestMethod\n$canonicalUri\n$canonicalQueryString\n$canonicalHeaders\n$signedHeaders\n${Hashing.sha256Hex(
                payload
            )}"
        Log.d("111111", "1. 拼接规范请求串\n$canonicalRequest")
        // Timestamp in whole seconds; the credential date below is formatted in UTC so it names
        // the same day as that timestamp.
        timestamp =
            (System.currentTimeMillis() / 1000).toString()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val secretDate = dateFormat.format(Date())
        val credentialScope = "$secretDate/$service/tc3_request"
        val hashedCanonicalRequest = Hashing.sha256Hex(canonicalRequest)
        val stringToSign = "$algorithm\n$timestamp\n$credentialScope\n$hashedCanonicalRequest"
        Log.d("111111", "2. 拼接规范请求串\n$stringToSign")
        // Key chain: HMAC of the date keyed by "TC3" plus the secret key, then of the service
        // name, then of "tc3_request"; the last key signs stringToSign and the result is
        // hex-encoded.
        val secretDateKey = Hashing.hmacSha256(
            ("TC3$secretKey").toByteArray(),
            secretDate
        )
        val secretService = Hashing.hmacSha256(secretDateKey, service)
        val secretSigning = Hashing.hmacSha256(secretService, "tc3_request")
        val fiSignature =
            Hashing.toHex(Hashing.hmacSha256(secretSigning, stringToSign))
        Log.d("111111", "3. 计算签名\n$fiSignature")
        // Produces "TC3-HMAC-SHA256 Credential=<id>/<date>/asr/tc3_request,
        // SignedHeaders=content-type;host, Signature=<hex>".
        authorization =
            algorithm + " " + "Credential=" + secretId + "/" + "$secretDate/$service/tc3_request, SignedHeaders=$signedHeaders, Signature=" + fiSignature
        Log.d("111111", "4. 拼接 Authorization\n$authorization")
    }

    /* 腾讯云
     *
     * 创建任务
     ***************** */
    private fun submitTask() {
        // Needs computeSignature("Distinguish") just before, since the signature covers this body.
        // RxLife.toMain delivers results on the main thread, where the dialogs are shown.
        RxHttp.postJson(ASR_URL)
            .addHeader("X-TC-Action", "CreateRecTask")
            .addHeader("X-TC-Version", "2019-06-14")
            .addHeader("X-TC-Timestamp", timestamp)
            .addHeader("Authorization", authorization)
            .add("EngineModelType", "16k_zh")
            .add("ChannelNum", 1)
            .add("ResTextFormat", 0)
            .add("SourceType", 0)
            .add("Url", mRecordModel.url)
            .asClass(ToTextRequestBackModel::class.java)
            .to(RxLife.toMain(activity))
            .subscribe(object : io.reactivex.rxjava3.observers.DisposableObserver<ToTextRequestBackModel>() {
                override fun onNext(t: ToTextRequestBackModel) {
                    // Service errors arrive inside a successful HTTP response, so they are checked
                    // here rather than in onError.
                    if (t.response.error != null) {
                        mRecordModel.status = 3
                        val builder = QMUIDialog.MessageDialogBuilder(activity)
                        builder.setMessage("${t.response.error.code}：\n${t.response.error.message}")
                        builder.addAction("确定") { mQMUIDialog, _ ->
                            mQMUIDialog.dismiss()
                        }
                        builder.show()
                    }else{
                        val builder = QMUIDialog.MessageDialogBuilder(activity)
                        builder.setMessage("文件过大或时长过长，将在3小时内完成提取，请稍后查询！")
                        builder.addAction("确定") { mQMUIDialog, _ ->
                            mQMUIDialog.dismiss()
                        }
                        builder.show()
                        // Status 1 plus the task id lets a later extract call for the same path
                        // poll the task instead of starting over.
                        mRecordModel.status = 1
                        mRecordModel.taskId = t.response.data.taskId
                    }
                    mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                }

                override fun onComplete() {
                    activity.dismissMessageDialog()
                }

                // A network or parse failure saves status 3, so the next extract call for this
                // path asks the listener to start again.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    activity.showSuccessTipDelayed(view,"提取失败")
                    mRecordModel.status = 3
                    mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                }
            })
    }

    /* 腾讯云
     *
     * 查询
     ***************** */
    private fun queryTask() {
        // Callers run computeSignature("Query") first so the signature covers the TaskId body.
        RxHttp.postJson(ASR_URL)
            .addHeader("X-TC-Action", "DescribeTaskStatus")
            .addHeader("X-TC-Version", "2019-06-14")
            .addHeader("X-TC-Timestamp", timestamp)
            .addHeader("Authorization", authorization)
            .add("TaskId", mRecordModel.taskId)
            .asClass(ToTextQueryBackModel::class.java)
            .to(RxLife.toMain(activity))
            .subscribe(object : io.reactivex.rxjava3.observers.DisposableObserver<ToTextQueryBackModel>() {
                override fun onNext(t: ToTextQueryBackModel) {
                    if (t.response.error != null) {
                        mRecordModel.status = 3
                        mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                        val builder = QMUIDialog.MessageDialogBuilder(activity)
                        builder.setMessage("${t.response.error.code}：\n${t.response.error.message}")
                        builder.addAction("确定") { mQMUIDialog, _ ->
                            mQMUIDialog.dismiss()
                        }
                        builder.show()
                    }else{
                        // The service status is copied as-is: 0 and 1 show the still-processing
                        // notice, 2 stores the result text and notifies the listener, 3 shows the
                        // service's error message.
                        mRecordModel.status = t.response.data.status
                        mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                        when (mRecordModel.status) {
                            0, 1 -> {
                                val builder = QMUIDialog.MessageDialogBuilder(activity)
                                builder.setMessage("文件过大或时长过长，正在后台识别，将在3小时内完成提取，请稍后查询！")
                                builder.addAction("确定") { mQMUIDialog, _ ->
                                    mQMUIDialog.dismiss()
                                }
                                builder.show()
                            }
                            2 -> {
                                mRecordModel.text = t.response.data.result
                                mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                                listener?.onResult()
                            }
                            3 -> {
                                val builder = QMUIDialog.MessageDialogBuilder(activity)
                                builder.setMessage(t.response.data.errorMsg)
                                builder.addAction("确定") { mQMUIDialog, _ ->
                                    mQMUIDialog.dismiss()
                                }
                                builder.show()
                            }
                        }
                    }
                }

                override fun onComplete() {
                    activity.dismissMessageDialog()
                }

                // Status 3 keeps the task id, but extract polls only for status 0 or 1, so the
                // next call restarts extraction.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    activity.showSuccessTipDelayed(view,"查询提取失败")
                    mRecordModel.status = 3
                    mRecordModel.saveOrUpdate("id=?", mRecordModel.id.toString())
                }
            })
    }

    fun setListener(listener: ExtractListener) {
        this.listener = listener
    }

    /* 提取方法
     ***************** */
    fun extractAudio(
        audioPath: String,
        duration: Long
    ) {
        // Under 100 MiB (104,857,600 bytes) and under 2 hours uses flash recognition; over 512 MiB
        // or over 5 hours is rejected; anything between is uploaded as a queued task.
        val size = FileUtils.getFileSize(File(audioPath))
        // Integer division drops partial seconds and minutes before the float step: 9,000,000 ms
        // gives 9000 s, 150 min, 2.5 h; 3,599,999 ms gives 59 min, about 0.98 h.
        val hour = duration / 1000 / 60 / 60f //将毫秒数转换为小时数
        if (size < 1024 * 1024 * 100 && hour < 2) {
            activity.showNonCancelableDialog("正在提取文案")
            startFlashRecognition(audioPath)
        } else if (size > 1024 * 1024 * 512.toLong() || hour > 5) {
            val builder = QMUIDialog.MessageDialogBuilder(activity)
            builder.setMessage("请选择时长不能长于5小时且文件大小不超过512MB的音频文件")
            builder.addAction("确定") { mQMUIDialog, _ ->
                dismissAudioSizeDialog(
                    mQMUIDialog,
                    0
                )
            }
            builder.show() //跳出超出大小和时长的提示框
        } else {
            activity.showNonCancelableDialog("正在提取文案")
            uploadAudio(audioPath)
        }
    }

    private fun dismissAudioSizeDialog(
        mQMUIDialog: QMUIDialog,
        index: Int
    ) {
        mQMUIDialog.dismiss()
    }

    fun extract(path: String) {
        // findFirst returns null when no record has this path.
        val model = LitePal.where("path=?", path)
            .findFirst(ToTextRecordModel::class.java)
        if (model == null){
            // The new record is not saved here; the extraction callbacks persist it later.
            // lifecycleScope runs onExtractStart on the main thread and not at all once the
            // activity is destroyed.
            mRecordModel = ToTextRecordModel()
            mRecordModel.path = path
            activity.lifecycleScope.launch{
                listener?.onExtractStart()
            }
        }else{
            mRecordModel = model
            // A saved result is reported with no network call.
            if (mRecordModel.status == 2){
                listener?.onResult()
            }else{
                // A task id with status 0 or 1 means a queued cloud task, so it is polled and the
                // method returns; status 3 or no task id falls through to restarting extraction.
                if (mRecordModel.taskId != 0L){
                    if (mRecordModel.status == 0){
                        computeSignature("Query")
                        queryTask()
                        return
                    }else if(mRecordModel.status == 1){
                        computeSignature("Query")
                        queryTask()
                        return
                    }
                }
                activity.lifecycleScope.launch{
                    listener?.onExtractStart()
                }
            }
        }
    }

    fun extractImage(imagePath: String){
        var compressImagePath = imagePath
        val size = FileUtils.getFileSize(File(compressImagePath))
        // Images over 5 MiB are rescaled by 0.8 and re-encoded as JPEG quality 80 into the cache
        // directory; e.g. a 7 MiB photo yields a temp file that is then checked again.
        if (size / (1024 * 1024f) > 5){
            val tempDir = App.getInstance().getCacheTempPath()
            val mQualityFilePath = "${tempDir}/${BitmapUtils.createJpgFileName()}"
            BitmapUtils.rotateScaleAndSave(compressImagePath,0.8f,Bitmap.CompressFormat.JPEG,80,mQualityFilePath)
            compressImagePath = mQualityFilePath
        }
        val newSize = FileUtils.getFileSize(File(compressImagePath))
        val imageSize = MediaUtils.getImageSize(compressImagePath)
        // Accepted only if the file is at most 5 MiB, the short side is at least 15 px and the
        // long side at most 8192 px.
        if (newSize / (1024 * 1024f) <= 5 && min(imageSize.width, imageSize.height) >= 15 && max(imageSize.width, imageSize.height) <= 8192){
            var content = FileUtils.readFileBytes(compressImagePath)
            // A missing or empty read aborts; runOnUiThread keeps the tip on the main thread.
            if (content == null || content.isEmpty()){
                activity.runOnUiThread { showImageError() }
                return
            }
            var base64Content:String?
            base64Content = Base64Encoder.encode(content)
            // Captured so the callbacks delete the temp file only when compression created one,
            // never the caller's original.
            val mTempPath = compressImagePath
            OcrClient.recognize(activity,base64Content,object :
                OcrCallback {
                override fun onSuccess(result: String?) {
                    activity.dismissMessageDialog()
                    if (mTempPath != imagePath){
                        FileUtils.deleteFile(mTempPath)
                    }
                    // Clearing the captured references lets the image bytes and Base64 text be
                    // collected while the callback object is still reachable.
                    content = null
                    base64Content = null
                    mRecordModel.status = 2
                    mRecordModel.text = if (result.isNullOrEmpty()){
                        ""
                    }else {
                        result
                    }
                    // LitePal's save() inserts a new record and updates one that already has an
                    // id.
                    mRecordModel.save()
                    listener?.onResult()
                }

                override fun onError(error: String?) {
                    activity.dismissMessageDialog()
                    if (mTempPath != imagePath){
                        FileUtils.deleteFile(mTempPath)
                    }
                    content = null
                    base64Content = null
                    // The record status is not changed on this path.
                    val mText = if (error.isNullOrEmpty()){
                        "未知错误，请联系客服"
                    }else {
                        error
                    }
                    val builder = QMUIDialog.MessageDialogBuilder(activity)
                    builder.setMessage(mText)
                    builder.addAction("确定") { mQMUIDialog, _ ->
                        dismissImageSizeDialog(mQMUIDialog, 0)
                    }
                    builder.show()
                }
            })
        }else{
            // Closes any progress dialog the caller opened before the limits message.
            activity.dismissMessageDialog()
            val builder = QMUIDialog.MessageDialogBuilder(activity)
            builder.setMessage("图片大小不超过5M，最短边至少15px，最长边最大8192px，支持jpg/jpeg/png/bmp格式")
            builder.addAction("确定") { mQMUIDialog, _ ->
                dismissImageSizeDialog(mQMUIDialog, 0)
            }
            builder.show()
        }
    }

    private fun showImageError(){
        activity.dismissMessageDialog()
        activity.showSuccessTipDelayed(view,"图片错误")
    }
    private fun dismissImageSizeDialog(
        mQMUIDialog: QMUIDialog,
        index: Int
    ) {
        mQMUIDialog.dismiss()
    }

    /**
     * Only shows a dialog; the record is not touched.
     */
    fun showNoTextDialog(){
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("未提取到文字内容")
        builder.addAction("确定") { mQMUIDialog, _ ->
            dismissNoTextDialog(
                mQMUIDialog,
                0
            )
        }
        builder.show()
    }

    private fun dismissNoTextDialog(
        mQMUIDialog: QMUIDialog,
        index: Int
    ) {
        mQMUIDialog.dismiss()
    }

}
