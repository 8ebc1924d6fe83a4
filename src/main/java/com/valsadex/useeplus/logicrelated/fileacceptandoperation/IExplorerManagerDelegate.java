/*
 * Callback for folder listing results and file operation results; FileDataAcceptAndOperation posts
 * the listing calls to the main thread.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * 功能描述: 文件列表和文件操作的结果回调，都在主线程调用
 */
public interface IExplorerManagerDelegate {
    void acceptFileListDataSuccful(List<FileNode> fileNodeList);

    void acceptFileListDataError(int errcode);

    void operationError(int eventCode, int errcode);

    void operationSuccful(int eventCode);
}
