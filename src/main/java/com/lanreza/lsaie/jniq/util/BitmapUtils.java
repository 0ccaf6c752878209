/*
 * Bitmap helpers for compositing, orientation correction, view capture and saving. overlayBitmap
 * stretches a second image over the first. rotateScaleAndSave reads a file's EXIF orientation
 * through getExifRotation, then rotates and scales the decoded image and writes it to a given
 * path. saveBitmap compresses a bitmap into a directory, passes the path to
 * MediaUtils.refreshSystemMedia and logs it. saveJpgToDir, savePngToDir and saveJpgToAppDir each
 * call saveBitmap with a generated IMG_ file name and quality 100.
 */
package com.lanreza.lsaie.jniq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.zendarel.media.picker.utils.MediaUtils;
import com.lanreza.lsaie.jniq.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    private static final String logTag = "l";

    /**
     * Returns null when the base is null, and the base itself, not a copy, when the overlay is
     * null; otherwise it returns a new ARGB_8888 bitmap of the base's size.
     */
    public static Bitmap overlayBitmap(Bitmap bitmap, Bitmap overlay) {

        if (bitmap == null) {
            return null;
        }

        if (overlay == null) {
            return bitmap;
        }

        int w1 = bitmap.getWidth();
        int h1 = bitmap.getHeight();
        int w2 = overlay.getWidth();
        int h2 = overlay.getHeight();

        // The overlay is stretched on each axis to the base's size, so its aspect ratio is not
        // kept: a 200x100 overlay on a 1000x500 base scales by 5 and 5, while a 100x100 overlay
        // scales by 10 and 5.
        Matrix m = new Matrix();
        m.setScale((float) w1 / w2, (float) h1 / h2);
        overlay = Bitmap.createBitmap(overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), m, true);

        Bitmap newBitmap = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        // The base is drawn first so the overlay lands on top, and transparent overlay pixels let
        // the base show through.
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(overlay, 0, 0, null);
        canvas.save();
        canvas.restore();

        return newBitmap;
    }

    /**
     * Returns dst on success, or null when the source cannot be decoded or the file write throws.
     */
    public static String rotateScaleAndSave(String srcPath, float scale, Bitmap.CompressFormat format, int quality, String dst) {

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return null;
        }

        // apply rotation if needed
        Matrix m = new Matrix();
        int rotation = getExifRotation(srcPath);
        // Rotation is applied before scaling, and since the scale is uniform the order does not
        // change the output size: a 4000x3000 photo with orientation 6 and scale 0.5 comes out
        // 1500x2000.
        m.postRotate(rotation);

        //scale
        m.postScale(scale, scale);

        // rotate/scale bitmap
        Bitmap rotated = Bitmap.createBitmap(bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                m,
                true);

        //  write the rotated/scaled bitmap to the file stream
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Compressing into memory first means the destination file is opened only after the whole
        // image has been encoded.
        rotated.compress(format, quality, buffer);

        try (FileOutputStream out = new FileOutputStream(new File(dst))) {
            // write the rotated/scaled bitmap to the file path
            out.write(buffer.toByteArray());
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return dst;
    }

    public static String createJpgFileName() {
        return "IMG_" + FileUtils.createFileName() + ".jpg";
    }

    public static String createPngFileName() {
        return "IMG_" + FileUtils.createFileName() + ".png";
    }

    /**
     * Draws the view at its current laid-out size; a view not yet measured has width or height 0,
     * and Bitmap.createBitmap throws IllegalArgumentException for that.
     */
    public static Bitmap captureView(View v)
    {
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        v.draw(canvas);
        return bmp;
    }

    /**
     * Joins the parts with no separator, so callers add their own spacing; null or no arguments
     * logs an empty line.
     */
    private static void logMessages(String... messages) {
        StringBuilder sb = new StringBuilder();
        if (messages != null && messages.length > 0) {
            for (String msg : messages) {
                sb.append(msg);
            }
        }
        Log.d(logTag, sb.toString());
    }

    /**
     * Maps EXIF orientation codes 6, 3 and 8 (rotate 90, 180 and 270) to clockwise degrees; a
     * missing tag, any other code including the mirrored ones, and an unreadable file all give 0.
     */
    public static int getExifRotation(String imgPath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            final int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case 6:
                    rotation = 90;
                    break;
                case 3:
                    rotation = 180;
                    break;
                case 8:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Writes to dirName/fileName, replacing any existing file. A failed write is only printed, and
     * the absolute path is still refreshed, logged and returned, so a returned path does not prove
     * that the file was written.
     */
    public static String saveBitmap(Context ctx, final Bitmap bitmap, Bitmap.CompressFormat format,
            String dirName, String fileName, int quality) {

        File file = new File(dirName, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String filePath = file.getAbsolutePath();
        MediaUtils.refreshSystemMedia(ctx, filePath);

        logMessages("saveBitmap(): ", filePath);

        return filePath;
    }

    /**
     * Saves into the directory returned by App.getInstance().getImgPath().
     */
    public static String saveJpgToAppDir(Context ctx, Bitmap bitmap) {
        return saveJpgToDir(ctx, bitmap, App.getInstance().getImgPath());
    }

    public static String saveJpgToDir(Context ctx, Bitmap bitmap, String dirName) {
        return saveBitmap(ctx, bitmap, Bitmap.CompressFormat.JPEG, dirName, createJpgFileName(), 100);
    }

    public static String savePngToDir(Context ctx, Bitmap bitmap, String dirName) {
        return saveBitmap(ctx, bitmap, Bitmap.CompressFormat.PNG, dirName, createPngFileName(), 100);
    }

}
