/*
 * Static file helpers for the rest of the app: making directories with a status text for log
 * lines, building timestamp-based file names, taking the name off a path, recursive delete, stream
 * copy, byte size and readable size text, and reading a whole file into memory. The methods share
 * no state except the random generator. Copy and read catch IOException and report failure through
 * the return value (false or null) instead of throwing.
 */
package com.lanreza.lsaie.jniq.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 文件工具：创建目录、生成文件名、复制、删除、大小与读写。
 */
public class FileUtils {

    /**
     * One shared generator for the random suffix in createFileName.
     */
    private static final Random RANDOM = new Random();

    /**
     * 创建目录（含上级目录），返回创建结果的描述，供日志拼接
     */
    public static String createDirs(String dirPath) {
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            return " 已存在";
        }
        // mkdirs also fails when a plain file already sits at the path, because isDirectory is
        // false there. Each text starts with a space so it can be appended straight after the path
        // in a log line.
        return dir.mkdirs() ? " 创建成功" : " 创建失败";
    }

    /**
     * 生成不重复的文件名（不含扩展名）：时间戳加 4 位随机数
     */
    public static String createFileName() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
        // The name is 17 digits of local time down to the millisecond plus a zero-padded value
        // 0..9999, so 42 becomes "0042", for 21 digits in all. Two calls in the same millisecond
        // clash only if their random parts match.
        return time + String.format(Locale.CHINA, "%04d", RANDOM.nextInt(10000));
    }

    /**
     * 取路径中最后一个分隔符之后的文件名
     */
    public static String getFileName(String filePath) {
        // With no separator, lastIndexOf gives -1 and the whole string comes back. A path that
        // ends in a separator gives an empty name.
        return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 删除文件；目录连同其中的内容一起删除
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            // A missing path counts as already deleted.
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory. Their results are not checked, so a child that stays behind makes
                    // the final delete of the directory return false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 复制文件，目标的上级目录不存在时先创建
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File parent = new File(destPath).getParentFile();
        if (parent != null && !parent.exists()) {
            // If this fails, opening the output stream below throws and the method returns false.
            parent.mkdirs();
        }
        // An existing destination is overwritten. Each pass writes only the len bytes that the
        // read returned.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getFileSize(String filePath) {
        return getFileSize(new File(filePath));
    }

    /**
     * 文件字节数，不存在时为 0
     */
    public static long getFileSize(File file) {
        // A directory also gives 0, because only regular files are measured.
        return file.isFile() ? file.length() : 0;
    }

    /**
     * 字节数转为带单位的描述，如 1.5MB
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // The thresholds are binary: 1536 gives "1.5KB", 1048576 gives "1.0MB" and 1023 gives
        // "1023B". Locale.CHINA keeps a dot as the decimal mark.
        if (size >= gb) {
            return String.format(Locale.CHINA, "%.1fGB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.CHINA, "%.1fMB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.CHINA, "%.1fKB", (float) size / kb);
        } else {
            return size + "B";
        }
    }

    /**
     * 读取文件全部字节，失败时返回 null
     */
    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            int len;
            // read may return fewer bytes than asked, so the loop keeps filling from offset until
            // the array is full or the stream ends. An empty file yields a zero-length array.
            while (offset < bytes.length && (len = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += len;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
