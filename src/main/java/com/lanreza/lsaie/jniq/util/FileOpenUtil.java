/*
 * Opens or shares a local file through a chooser. The file path is turned into a FileProvider
 * content URI under the package's .fileprovider authority, and the receiving app is granted read
 * access. Both paths add FLAG_ACTIVITY_NEW_TASK to the chooser, so a non-Activity context can
 * start it.
 */
package com.lanreza.lsaie.jniq.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 用系统应用打开或分享本地文件，文件经 FileProvider（authority 为 包名.fileprovider）授权给对方读取。
 */
public class FileOpenUtil {

    /**
     * 按扩展名选择类型，让用户选一个应用打开文件
     */
    public static void openFile(Context context, String filePath) {
        Uri uri = getUri(context, filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(filePath));
        // Without this read grant, the chosen app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "打开文件");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * 把视频分享给其他应用
     */
    public static void shareVideo(Context context, String filePath) {
        Uri uri = getUri(context, filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享视频");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private static Uri getUri(Context context, String filePath) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
    }

    private static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return mimeType != null ? mimeType : "*/*";
    }
}
