/*
 * Parcelable holder for an uploaded file's name, id and cover string, so it can travel between
 * Android components in a Bundle or Intent. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: fileName, fileId, cover. CREATOR rebuilds instances through that
 * constructor.
 */
package com.lanreza.lsaie.jniq.util.oss;

import android.os.Parcel;
import android.os.Parcelable;

public class OssFile implements Parcelable {
    private String fileName;
    private String fileId;
    private String cover;

    public OssFile() {
    }

    public String getCover() {
        return cover;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering these writes without matching the reads in OssFile(Parcel) would silently
        // swap field values.
        dest.writeString(fileName);
        dest.writeString(fileId);
        dest.writeString(cover);
    }

    protected OssFile(Parcel in) {
        this.fileName = in.readString();
        this.fileId = in.readString();
        this.cover = in.readString();
    }

    public static final Parcelable.Creator<OssFile> CREATOR = new Parcelable.Creator<OssFile>() {
        @Override
        public OssFile createFromParcel(Parcel source) {
            return new OssFile(source);
        }

        @Override
        public OssFile[] newArray(int size) {
            return new OssFile[size];
        }
    };
}
