/*
 * Request parameters for flash speech recognition, adding recognition switches to the
 * authentication fields of RecognizeParams. createDefault fills in a timestamp, a random nonce, a
 * host taken from FlashRecognizeTask.FLASH_URL and default switches. Callers then set the audio by
 * bytes or by file path, and toParamMap turns the values into a sorted map. The switches are ints
 * passed through unchanged; their defaults are set in the field initialisers and set again in
 * createDefault.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FlashRecognizeParams extends RecognizeParams {
    // 引擎类型
    private String engineType;

    // 语音音频格式
    private String voiceFormat;

    // 过滤脏词
    private int filterDirty = 0;

    // 过滤语气词
    private int filterModal = 0;

    // 过滤标点符号
    private int filterPunc = 0;

    // 数字转换模式
    private int convertNumMode = 1;

    // 是否开启说话人分离，默认0
    private int speakerDiarization = 0;

    // 是否只识别首个声道
    private int firstChannelOnly = 1;

    private int wordInfo = 0;

    /**
     * Audio bytes; when set, they take precedence over path in toParamMap.
     */
    private byte[] data = null;

    /**
     * File path, used only when data is null.
     */
    private String path = null;

    /**
     * Returns the base type, so callers must cast to set the audio or the switches that belong to
     * this class.
     */
    public static RecognizeParams createDefault() {
        FlashRecognizeParams flashRecognitionParams = new FlashRecognizeParams();
        // Seconds, not milliseconds: 12,345 ms becomes 12 by integer division.
        flashRecognitionParams.setTimestamp(System.currentTimeMillis() / 1000);
        // Math.random lies in [0, 1), so the cast truncates 10000 times it to 0..9999; for
        // example, 0.12345 gives 1234.
        long nonce = (long)(10000 * Math.random());
        flashRecognitionParams.setNonce(nonce);
        // The Host header names the host the request goes to (asr.flash.url, asr.cloud.tencent.com by default).
        String flashUrl = com.tencent.cloud.qcloudasrsdk.filerecognize.request.FlashRecognizeTask.FLASH_URL;
        String recognitionHost = flashUrl.substring(flashUrl.indexOf("://") + 3);
        flashRecognitionParams.setHost(recognitionHost);
        flashRecognitionParams.setVoiceFormat("mp3");
        // The engine type string comes from the 16k constant of QCloudFlashRecognizeEngineType.
        flashRecognitionParams.setEngineType(QCloudFlashRecognizeEngineType.QCloudFlashRecognizeEngineType16k.getEngineType());
        flashRecognitionParams.setFilterDirty(0);
        flashRecognitionParams.setFilterModal(0);
        flashRecognitionParams.setFilterPunc(0);
        flashRecognitionParams.setConvertNumMode(1);
        flashRecognitionParams.setSpeakerDiarization(0);
        flashRecognitionParams.setFirstChannelOnly(1);
        flashRecognitionParams.setWordInfo(0);
        return flashRecognitionParams;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
    public void setFilterModal(int filterModal) {
        this.filterModal = filterModal;
    }
    public void setFilterPunc(int filterPunc) {
        this.filterPunc = filterPunc;
    }
    public void setFirstChannelOnly(int firstChannelOnly) {
        this.firstChannelOnly = firstChannelOnly;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setSpeakerDiarization(int speakerDiarization) {
        this.speakerDiarization = speakerDiarization;
    }
    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }
    public void setWordInfo(int wordInfo) {
        this.wordInfo = wordInfo;
    }

    @Override
    public Map toParamMap() {
        // A TreeMap orders keys by String code points, so an uppercase DATA or PATH comes before
        // all lowercase keys; for example, "DATA" < "convert_num_mode" because 'D' is 68 and 'c'
        // is 99.
        Map<String, Object> reqMap = new TreeMap<>();
        reqMap.put("engine_type", getEngineType());
        reqMap.put("voice_format", getVoiceFormat());
        // Timestamp is the only base-class value included; host, secret ID, secret key, signature
        // and token are not put in the map.
        reqMap.put("timestamp", getTimestamp());
        reqMap.put("word_info", getWordInfo());
        reqMap.put("speaker_diarization", getSpeakerDiarization());
        reqMap.put("filter_dirty", getFilterDirty());
        reqMap.put("filter_modal", getFilterModal());
        reqMap.put("filter_punc", getFilterPunc());
        reqMap.put("convert_num_mode", getConvertNumMode());
        reqMap.put("first_channel_only", getFirstChannelOnly());
        // At most one audio entry is added: DATA when bytes are set, else PATH; with neither, an
        // error is logged and the map is returned without audio.
        if (getData() != null) {
            reqMap.put("DATA", getData());
        } else if (getPath() != null){
            reqMap.put("PATH", getPath());
        } else {
            Log.e("", "InvalidParams:data paramter is not set");
        }
        return reqMap;
    }

    public int getConvertNumMode() {
        return convertNumMode;
    }
    public byte[] getData() {
        return data;
    }
    public String getEngineType() {
        return engineType;
    }
    public int getFilterDirty() {
        return filterDirty;
    }
    public int getFilterModal() {
        return filterModal;
    }
    public int getFilterPunc() {
        return filterPunc;
    }
    public int getFirstChannelOnly() {
        return firstChannelOnly;
    }
    public String getPath() {
        return path;
    }
    public int getSpeakerDiarization() {
        return speakerDiarization;
    }
    public String getVoiceFormat() {
        return voiceFormat;
    }
    public int getWordInfo() {
        return wordInfo;
    }
    public void setConvertNumMode(int convertNumMode) {
        this.convertNumMode = convertNumMode;
    }
    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }
    public void setFilterDirty(int filterDirty) {
        this.filterDirty = filterDirty;
    }
}
