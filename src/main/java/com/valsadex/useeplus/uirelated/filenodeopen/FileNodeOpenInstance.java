/*
 * Holds the photo list and start index for the photo preview in one shared instance, so the list
 * does not have to travel in the Intent. openPhotoPreview sets both values before starting
 * PhotoPreviewActivity, and each call replaces the list with a fresh copy.
 */
package com.valsadex.useeplus.uirelated.filenodeopen;

import android.app.Activity;
import android.content.Intent;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.filenodeopen.photopreview.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 打开照片预览时传递的数据（照片列表和打开的位置）
 */
public class FileNodeOpenInstance {
    private static final FileNodeOpenInstance instance = new FileNodeOpenInstance();
    private int mOpenIndex;
    //预览共用的照片列表，预览删除文件时从中移除
    private List<FileNode> mPicFileList = new ArrayList<>();

    public static FileNodeOpenInstance getInstance() {
        return instance;
    }

    public int getmOpenIndex() {
        return mOpenIndex;
    }

    /**
     * Returns the shared list itself, so removals made through it are seen by every later caller
     * until the next openPhotoPreview.
     */
    public List<FileNode> getmPicFileList() {
        return mPicFileList;
    }

    /**
     * Opens PhotoPreviewActivity at photos[index]; the list is copied so the caller's stays as it is.
     */
    public void openPhotoPreview(Activity activity, List<FileNode> photos, int index) {
        mPicFileList = new ArrayList<>(photos);
        mOpenIndex = index;
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        //预览会清空 extras，所以必须带一个
        intent.putExtra("openIndex", index);
        activity.startActivity(intent);
    }
}
