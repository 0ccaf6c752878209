/*
 * Application subclass that runs once per process to publish itself as a static singleton, set up
 * HTTP, the LitePal database, Umeng pre-initialisation, the update module and the customer-service
 * SDK, and then serve app-wide helpers. The helpers build storage folder paths, create each folder
 * through FileUtils.createDirs and write the result to the debug log, and copy or read plain text
 * through one ClipboardManager that is fetched on first use. Every helper, and any code calling
 * getInstance, relies on onCreate having already run.
 */
package com.lanreza.lsaie.jniq;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Environment;
import android.util.Log;

import com.zendarel.media.picker.app.MediaPickerApplication;
import com.moor.imkf.utils.YKFUtils;
import com.lanreza.lsaie.jniq.manager.AppSettings;
import com.lanreza.lsaie.jniq.util.FileUtils;
import com.lanreza.lsaie.jniq.util.HttpConfig;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

import update.UpdateAppUtils;

/**
 * Silences the lint check on hard-coded device paths, which getCacheTempPath needs for its literal
 * /data/data prefix.
 */
@SuppressLint("SdCardPath")
public class App extends MediaPickerApplication {

    private final static String TAG = App.class.getSimpleName();

    /**
     * 单例
     */
    private static App instance;

    /**
     * Returns null until onCreate has assigned the instance, so callers such as AdConfig.isHuawei
     * must run after application start-up.
     */
    public static App getInstance() {
        return instance;
    }

    /**
     * 剪切板
     */
    private ClipboardManager clipboardManager;

    /**
     * 复制文字到剪切板
     */
    public void copyText(String text) {
        // The manager is fetched on first use and kept in the field, which getClipboardText
        // shares.
        if (clipboardManager == null)
            clipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
        // Replaces the whole primary clip with one plain-text item labelled "text".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 获取语音文件存储地址   SD卡
     */
    public String getAudioPath() {
        // The folder name is the app_name string, so the path is the public Music directory plus
        // "/" plus that name.
        String fileName = getText(R.string.app_name).toString();
        String audioPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath() + "/" + fileName;

        // The folder is created as a side effect of asking for the path; the result of createDirs
        // is only logged, and the path is returned either way.
        logPaths("getAudioPath(): ", audioPath, FileUtils.createDirs(audioPath));
        return audioPath;
    }

    /**
     * 应用程序缓存文件夹下的private文件夹, 可以存放视频或者其他不想让用户通过其他应用看到的一些内容
     */
    public String getCacheTempPath() {
        // Built by hand from the package name instead of getCacheDir, and it dereferences the
        // static instance, so it depends on onCreate having run.
        String cacheFilesDirPath = "/data/data/" + instance.getPackageName() + "/cache/temp";

        logPaths("getCacheTempPath(): ", cacheFilesDirPath, FileUtils.createDirs(cacheFilesDirPath));
        return cacheFilesDirPath;
    }

    /**
     * 获取剪切板里的文字
     *
     * @return 剪切板里面的文字
     */
    public String getClipboardText() {
        // Starts as an empty string, so an empty clipboard, a clip without text or any exception
        // all yield "".
        String clipStr = "";
        try {
            if (clipboardManager == null)
                clipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Only the first item of the clip is read; getText is null for items that hold no
                // text, hence the null check.
                CharSequence charSequence = clip.getItemAt(0).getText();
                clipStr = charSequence == null ? "" : charSequence.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clipStr;
    }

    /**
     * 获取用于存放图片的文件夹地址
     *
     * @return 地址
     */
    public String getImgPath() {
        String fileName = getText(R.string.app_name).toString();
        String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/" + fileName;

        logPaths("getImgPath(): ", imgPath, FileUtils.createDirs(imgPath));
        return imgPath;
    }

    /**
     * 获取视频编辑时存放视频的文件夹地址
     */
    public String getVideoEditTempPath() {
        // Unlike getCacheTempPath, this is based on the platform cache directory.
        String cacheFilesDirPath = getCacheDir() + "/videoEditTemp";

        logPaths("getCacheTempPath(): ", cacheFilesDirPath, FileUtils.createDirs(cacheFilesDirPath));
        return cacheFilesDirPath;
    }

    /**
     * 获取用于存放视频的文件夹地址
     *
     * @return 地址
     */
    public String getVideoPath() {
        String fileName = getText(R.string.app_name).toString();
        String videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .getAbsolutePath() + "/" + fileName;

        logPaths("getVideoPath(): ", videoPath, FileUtils.createDirs(videoPath));
        return videoPath;
    }

    @Override
    public void onCreate() {
        // instance is assigned right after super.onCreate and before the SDK setup below, because
        // UpdateAppUtils.init receives instance and other code reaches the app through
        // getInstance.
        super.onCreate();
        instance = this;
        HttpConfig.initRxHttp(this);

        LitePal.initialize(this); // 初始化数据库

        //初始化友盟
        UMConfigure.preInit(this, AppSettings.UMENG_APP_KEY, getString(com.lanreza.lsaie.jniq.R.string.channel)); // 预初始化

        //升级模块初始化
        UpdateAppUtils.init(instance);

        // 初始化客服 SDK
        YKFUtils.init(this);
    }

    /**
     * Joins all parts with no separator into one debug line; a null or empty argument array logs
     * an empty message.
     */
    private void logPaths(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null && parts.length > 0) {
            for (String part : parts) {
                sb.append(part);
            }
        }

        Log.d(TAG, sb.toString());
    }

}
