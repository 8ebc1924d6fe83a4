/*
 * Saves frames as JPEG files in the camera folder and checks that a recorded MP4 is complete by
 * walking its top-level boxes. It shares files with other apps through the FileProvider authority
 * below, granting read access on the content Uris.
 */
package com.valsadex.useeplus.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Saving photos, checking recorded videos and sharing files.
 */
public class FileUtil {
    private static final String AUTHORITY = "com.valsadex.useeplus.fileprovider";

    /** Writes the bitmap to path as a JPEG. */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
        if (bitmap == null) return false;
        // Quality 100 is the highest JPEG setting. The result is compress's own success flag, and
        // a missing folder makes the stream throw, which returns false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogWD.writeMsg(e);
            return false;
        }
    }

    /** Saves the bitmap as name + ".jpg" in the camera folder. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        String folder = AppPathInfo.getSaveCameraDataPath2AndroidO();
        // Made first so the stream below can open its file.
        UtilTools.createFolderInSdcard(folder);
        return saveBitmapAsJpeg(bitmap, folder + File.separator + name + Constant.SAVE_PHOTO_SUFFIX);
    }

    /** A finished MP4: its top-level boxes fill the file exactly and one of them is "moov". */
    public static boolean checkVideoFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return false;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long pos = 0, len = raf.length();
            boolean hasMoov = false;
            while (pos + 8 <= len) {
                raf.seek(pos);
                // Each box begins with a 4-byte big-endian size and a 4-byte type; the mask reads
                // the size as unsigned.
                long size = raf.readInt() & 0xFFFFFFFFL;
                int type = raf.readInt();
                // Size 1 means a 64-bit size follows the header, and size 0 means the box runs to
                // the end of the file.
                if (size == 1) size = raf.readLong();
                else if (size == 0) size = len - pos;
                // Under 8, the walk could not get past the header, so the file counts as broken.
                if (size < 8) return false;
                if (type == 0x6D6F6F76) hasMoov = true;
                pos += size;
            }
            // Example: a file of length 1000 with boxes of 32 and 968 ends at exactly 1000 and
            // passes if one box is moov; a cut recording overshoots the length and fails.
            return hasMoov && pos == len;
        } catch (IOException e) {
            return false;
        }
    }

    public static void shareMultipleFile(List<FileNode> fileNodes, Activity activity) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileNode node : fileNodes) uris.add(FileProvider.getUriForFile(activity, AUTHORITY, new File(node.getmFilePath())));
        // One file goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(fileNodes.size() == 1 && fileNodes.get(0).isPhoto() ? "image/*" : "*/*");
        if (uris.size() == 1) intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share(intent, activity);
    }

    public static void shareDoc(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, AUTHORITY, new File(path)));
        share(intent, activity);
    }

    private static void share(Intent intent, Activity activity) {
        // Lets the chosen app read the content Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
