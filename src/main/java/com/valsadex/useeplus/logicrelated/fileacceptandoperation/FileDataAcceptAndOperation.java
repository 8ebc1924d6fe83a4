/*
 * Lists one folder on a background thread and reports to a delegate on the main thread. A query
 * drops sub-folders, optionally hidden files, and files whose type bit is not in the accepted
 * mask. It then sorts by time, stores the photo subset in FileNodeArrayManager and posts the list.
 * Each query starts its own thread with the priority given at construction.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation;

import android.os.Handler;
import android.os.Looper;

import com.valsadex.useeplus.logicrelated.conversionutil.DataContants;
import com.valsadex.useeplus.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能描述: 文件夹的文件列表获取（子线程列出，主线程回调代理）
 */
public class FileDataAcceptAndOperation {
    public static final int ERROR_FOLDER_NOT_EXIST = 1;

    private final IExplorerManagerDelegate mDelegate;
    //要列出的文件类型：FileNode 类型位的组合，1 照片 | 2 视频
    private final int mAcceptFileTypes;
    //列文件线程的优先级（Thread.NORM_PRIORITY 为 5）
    private final int mThreadPriority;
    /**
     * Delegate calls are posted to the main looper so the delegate may touch views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final FileListDataSourceHandler mFileListDataSourceHandler = new FileListDataSourceHandler();
    private final FileNodeArrayManager mFileNodeArrayManager = new FileNodeArrayManager();

    public FileDataAcceptAndOperation(IExplorerManagerDelegate delegate, int acceptFileTypes, int threadPriority) {
        mDelegate = delegate;
        mAcceptFileTypes = acceptFileTypes;
        mThreadPriority = threadPriority;
    }

    public FileListDataSourceHandler getmFileListDataSourceHandler() {
        return mFileListDataSourceHandler;
    }

    public FileNodeArrayManager getmFileNodeArrayManager() {
        return mFileNodeArrayManager;
    }

    public class FileListDataSourceHandler {
        /**
         * Lists the accepted files of the folder (not its sub-folders) in the sort order, keeps the
         * photo and video split, then calls the delegate on the main thread. A missing folder is an error.
         */
        public void queryAcceptFileListForFolderPath(String folderPath, int sortType, boolean isShowHidden) {
            Thread thread = new Thread(() -> {
                // listFiles returns null when the path is missing, is not a folder or cannot be
                // read, and all of these are reported as ERROR_FOLDER_NOT_EXIST.
                File[] files = new File(folderPath).listFiles();
                if (files == null) {
                    mMainHandler.post(() -> mDelegate.acceptFileListDataError(ERROR_FOLDER_NOT_EXIST));
                    return;
                }
                List<FileNode> list = new ArrayList<>();
                for (File file : files) {
                    if (file.isDirectory() || (!isShowHidden && file.getName().startsWith("."))) {
                        continue;
                    }
                    FileNode node = new FileNode();
                    LocalConversionUtil.file2FileNode(file, node);
                    // Types are bits: with mask 3 a photo (1) and a video (2) both pass, while
                    // type 0 never passes any mask.
                    if ((node.getmFileType() & mAcceptFileTypes) != 0) {
                        list.add(node);
                    }
                }
                // The natural order is oldest first, and only SORT_TYPE_TIME_NEWEST_FIRST reverses
                // it, so any other code gives oldest first.
                Collections.sort(list);
                if (sortType == DataContants.SORT_TYPE_TIME_NEWEST_FIRST) {
                    Collections.reverse(list);
                }
                // Runs on the worker thread before the post, so the photo list is already updated
                // when the delegate hears of the new list.
                mFileNodeArrayManager.setFileList(list);
                mMainHandler.post(() -> mDelegate.acceptFileListDataSuccful(list));
            });
            thread.setPriority(mThreadPriority);
            thread.start();
        }
    }

    public class FileNodeArrayManager {
        private List<FileNode> mPhotoFileList = new ArrayList<>();

        //照片列表（最近一次列表中的照片，顺序相同）
        public List<FileNode> getmPhotoFileList() {
            return mPhotoFileList;
        }

        void setFileList(List<FileNode> list) {
            // Builds a new list and swaps it in rather than changing the old one, so a list
            // already handed out by getmPhotoFileList is not altered by a later query.
            List<FileNode> photos = new ArrayList<>();
            for (FileNode node : list) {
                if (node.isPhoto()) {
                    photos.add(node);
                }
            }
            mPhotoFileList = photos;
        }
    }
}
