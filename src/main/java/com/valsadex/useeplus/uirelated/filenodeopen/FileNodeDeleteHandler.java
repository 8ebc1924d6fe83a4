/*
 * Deletes a photo file on a worker thread and reports the outcome on the main thread through
 * IDeleteResultDelegate. Each startDeleteFile call starts its own Thread, gets a result code from
 * deleteFile, turns it into a success flag and posts deleteFinish to a Handler on the main Looper.
 */
package com.valsadex.useeplus.uirelated.filenodeopen;

import android.os.Handler;
import android.os.Looper;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.io.File;

/**
 * 功能描述: 子线程删除文件，主线程回调结果
 */
public class FileNodeDeleteHandler {
    public static final int DELETE_OK = 0;
    //文件已经不在（算删除成功，让它离开列表）
    public static final int ERROR_FILE_NOT_EXIST = 1;
    public static final int ERROR_DELETE_FAILED = 2;
    //不是本机文件，这里不能删除
    public static final int ERROR_NOT_LOCAL = 3;

    private final IDeleteResultDelegate mDelegate;
    /**
     * Bound to the main Looper, so deleteFinish runs on the UI thread even though the deletion
     * runs on a worker thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FileNodeDeleteHandler(IDeleteResultDelegate delegate) {
        mDelegate = delegate;
    }

    public void startDeleteFile(FileNode fileNode, boolean isLocal) {
        new Thread(() -> {
            int errorCode = deleteFile(fileNode, isLocal);
            // A file that is already gone also counts as success; ERROR_NOT_LOCAL and
            // ERROR_DELETE_FAILED both report false.
            boolean isSuccessful = errorCode == DELETE_OK || errorCode == ERROR_FILE_NOT_EXIST;
            mMainHandler.post(() -> mDelegate.deleteFinish(isSuccessful, fileNode, errorCode));
        }).start();
    }

    private static int deleteFile(FileNode fileNode, boolean isLocal) {
        if (!isLocal) {
            return ERROR_NOT_LOCAL;
        }
        File file = new File(fileNode.getmFilePath());
        if (!file.exists()) {
            return ERROR_FILE_NOT_EXIST;
        }
        return file.delete() ? DELETE_OK : ERROR_DELETE_FAILED;
    }

    public interface IDeleteResultDelegate {
        void deleteFinish(boolean isSuccessful, FileNode fileNode, int errorCode);
    }
}
