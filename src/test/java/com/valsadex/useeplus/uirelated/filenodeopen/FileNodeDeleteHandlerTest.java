/*
 * Checks that deleting a FileNode whose file was never created reports success with the not-exist
 * code, hands back the same node and calls back on the main thread. The callback packs those four
 * facts into one string, and the test polls until that string is set.
 */
package com.valsadex.useeplus.uirelated.filenodeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valsadex.useeplus.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

/** The delete path's result for a file already gone: deleted, so the preview drops it. */
@RunWith(RobolectricTestRunner.class)
public class FileNodeDeleteHandlerTest {
    private String result;

    @Test
    public void aMissingFileCountsAsDeletedOnTheMainThread() {
        FileNode node = new FileNode();
        // Fills the node from a path under the files folder where no file is ever written.
        LocalConversionUtil.file2FileNode(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Photo_1.jpg"), node);
        new FileNodeDeleteHandler((ok, deleted, errorCode) -> result = ok + " " + errorCode + " " + (deleted == node)
                + " " + (Looper.myLooper() == Looper.getMainLooper())).startDeleteFile(node, true);
        // Polls for up to 10 s, sleeping 10 ms and running the main looper on each pass, because
        // the callback is delivered through that looper.
        for (long end = System.currentTimeMillis() + 10000; result == null; LockSupport.parkNanos(10_000_000)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The parts of result, in order: ok, error code, whether the node is the same object,
        // whether it ran on the main looper.
        assertEquals("true " + FileNodeDeleteHandler.ERROR_FILE_NOT_EXIST + " true true", result);
    }
}
