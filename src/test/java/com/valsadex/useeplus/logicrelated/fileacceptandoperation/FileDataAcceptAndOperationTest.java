/*
 * A Robolectric test of FileDataAcceptAndOperation's folder listing. It creates files with set
 * modification times and asks for a listing through the data source handler. It then checks the
 * names, their order and the error code reported back. The delegate callbacks write into result,
 * tagged with the thread they ran on, and list() polls until one arrives.
 */
package com.valsadex.useeplus.logicrelated.fileacceptandoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valsadex.useeplus.logicrelated.conversionutil.DataContants;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** The listing's rules: FileNode order, sort types, the photo/video split, what is left out, errors. */
@RunWith(RobolectricTestRunner.class)
public class FileDataAcceptAndOperationTest implements IExplorerManagerDelegate {
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Camera");
    private String result;

    @Override
    public void acceptFileListDataSuccful(List<FileNode> list) {
        // The "main:" or "worker:" prefix lets the assertions check that the list is delivered on
        // the main looper.
        result = names(list, Looper.myLooper() == Looper.getMainLooper() ? "main:" : "worker:");
    }

    @Override
    public void acceptFileListDataError(int errcode) {
        result = "error " + errcode;
    }

    @Override
    public void operationError(int eventCode, int errcode) {
    }

    @Override
    public void operationSuccful(int eventCode) {
    }

    private static String names(List<FileNode> list, String sb) {
        for (FileNode node : list) sb += " " + node.getmFileName();
        return sb;
    }

    private FileDataAcceptAndOperation list(int types, File folder, int sortType) {
        result = null;
        FileDataAcceptAndOperation operation = new FileDataAcceptAndOperation(this, types, Thread.NORM_PRIORITY);
        operation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(folder.getPath(), sortType, false);
        // Idles the main looper every 10 ms so that posted callbacks run, and fails after 10 s.
        for (long end = System.currentTimeMillis() + 10000; result == null; LockSupport.parkNanos(10_000_000)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return operation;
    }

    @Test
    public void newestFirstWithEqualTimesByNameAndThePhotosKeptApart() throws Exception {
        dir.mkdirs();
        String[] names = {"Photo_a.jpg", "Photo_b.PNG", "Photo_c.jpeg", "Video_d.MP4", "notes.txt", ".hidden.jpg"};
        // Seconds scaled to milliseconds; Photo_b and Photo_c share time 2, making a tie.
        long[] times = {1, 2, 2, 3, 4, 4};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            assertTrue(file.createNewFile() && file.setLastModified(times[i] * 1_000_000L));
        }
        // A folder with a photo-like name, which must stay out of the list.
        new File(dir, "sub.jpg").mkdir();

        FileDataAcceptAndOperation all = list(FileNode.FILE_TYPE_PHOTO | FileNode.FILE_TYPE_VIDEO, dir, DataContants.SORT_TYPE_TIME_NEWEST_FIRST);
        // notes.txt, .hidden.jpg and sub.jpg are left out, while the upper-case .PNG and .MP4
        // endings count. Newest first gives d (time 3), then the tie c, b, then a (time 1).
        assertEquals("main: Video_d.MP4 Photo_c.jpeg Photo_b.PNG Photo_a.jpg", result);
        assertEquals("photos: Photo_c.jpeg Photo_b.PNG Photo_a.jpg", names(all.getmFileNodeArrayManager().getmPhotoFileList(), "photos:"));
        list(FileNode.FILE_TYPE_PHOTO, dir, DataContants.SORT_TYPE_TIME_OLDEST_FIRST);
        // Oldest first turns the tie around, putting b before c.
        assertEquals("main: Photo_a.jpg Photo_b.PNG Photo_c.jpeg", result);
        list(FileNode.FILE_TYPE_VIDEO, new File(dir, "missing"), DataContants.SORT_TYPE_TIME_NEWEST_FIRST);
        // A missing folder ends in the error callback, not in an empty list.
        assertEquals("error " + FileDataAcceptAndOperation.ERROR_FOLDER_NOT_EXIST, result);
    }
}
