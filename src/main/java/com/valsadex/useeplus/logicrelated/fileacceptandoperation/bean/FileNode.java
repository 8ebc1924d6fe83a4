/*
 * Holds one listed file's name, paths, modification time and type code, and orders files by time
 * and then by name. The type codes are distinct bits, so a listing can accept several types with
 * one mask.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean;

/**
 * 功能描述: 相册中的一个文件（照片或视频）
 * Natural order is oldest to newest (equal times by name), so sort then reverse gives newest first.
 */
public class FileNode implements Comparable<FileNode> {
    public static final int FILE_TYPE_OTHER = 0;
    public static final int FILE_TYPE_PHOTO = 1;
    public static final int FILE_TYPE_VIDEO = 2;

    private String mFileName;
    private String mFilePath;
    //设备上的路径，本地文件与 mFilePath 相同
    private String mFileDevPath;
    private long mFileTime;
    /**
     * Stays 0 (other) unless set; only types 1 and 2 make isPhoto or isVideo true.
     */
    private int mFileType = FILE_TYPE_OTHER;
    //本机文件（没有云端文件的来源）
    private boolean isLocal = true;

    public FileNode() {
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmFileDevPath() {
        return mFileDevPath;
    }

    public void setmFileDevPath(String mFileDevPath) {
        this.mFileDevPath = mFileDevPath;
    }

    public long getmFileTime() {
        return mFileTime;
    }

    public void setmFileTime(long mFileTime) {
        this.mFileTime = mFileTime;
    }

    public int getmFileType() {
        return mFileType;
    }

    public void setmFileType(int mFileType) {
        this.mFileType = mFileType;
    }

    public boolean isPhoto() {
        return mFileType == FILE_TYPE_PHOTO;
    }

    public boolean isVideo() {
        return mFileType == FILE_TYPE_VIDEO;
    }

    /**
     * No method here changes the field, so this returns true for every node.
     */
    public boolean isLocal() {
        return isLocal;
    }

    @Override
    public int compareTo(FileNode o) {
        // Times compare first, so 100 comes before 200. On equal times the names decide, and if
        // either name is null the two nodes count as equal (0).
        int c = Long.compare(mFileTime, o.mFileTime);
        if (c != 0 || mFileName == null || o.mFileName == null) {
            return c;
        }
        return mFileName.compareTo(o.mFileName);
    }
}
