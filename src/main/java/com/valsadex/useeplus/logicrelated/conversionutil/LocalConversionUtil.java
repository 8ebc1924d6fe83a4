/*
 * Fills a FileNode from a local File: its name, its absolute path as both path fields, its
 * last-modified time, and a type taken from the file suffix.
 */
package com.valsadex.useeplus.logicrelated.conversionutil;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.io.File;
import java.util.Locale;

/**
 * 功能描述: 本地文件转换为 FileNode
 */
public class LocalConversionUtil {

    public static void file2FileNode(File file, FileNode fileNode) {
        fileNode.setmFileName(file.getName());
        fileNode.setmFilePath(file.getAbsolutePath());
        fileNode.setmFileDevPath(file.getAbsolutePath());
        fileNode.setmFileTime(file.lastModified());
        fileNode.setmFileType(getFileType(file.getName()));
    }

    //照片和视频按后缀区分，其他文件不进相册
    private static int getFileType(String name) {
        // Locale.ROOT keeps lowercasing independent of the phone's language, so "A.JPG" is a
        // photo. Anything not ending in .jpg, .jpeg, .png or .mp4, such as .mov, is type 0.
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            return FileNode.FILE_TYPE_PHOTO;
        } else if (lower.endsWith(".mp4")) {
            return FileNode.FILE_TYPE_VIDEO;
        }
        return FileNode.FILE_TYPE_OTHER;
    }
}
