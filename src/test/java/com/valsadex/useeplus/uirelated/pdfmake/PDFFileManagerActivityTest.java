/*
 * Opens PDFFileManagerActivity from the menu with PDFMakeActivityTest.fromMenu after creating
 * files with set timestamps. It checks that only .pdf files are listed, newest first, and that
 * tapping one shares it. freshFileProvider, borrowed from PDFMakeActivityTest, runs both before
 * and after each test.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import static com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivityTest.fromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The PDF history: newest first, a tap shares the file. */
@RunWith(RobolectricTestRunner.class)
public class PDFFileManagerActivityTest {

    @Before
    @After
    public void freshFileProvider() throws Exception {
        new PDFMakeActivityTest().freshFileProvider();
    }

    @Test
    public void listsPdfsNewestFirstAndSharesTheTappedOne() throws Exception {
        File dir = new File(AppPathInfo.getSavePdfPath());
        dir.mkdirs();
        String[] names = {"b.pdf", "c.pdf", "a.pdf"};
        // Times in ms: b is 2,000,000, c is 1,000,000 and a is 3,000,000. Newest first therefore
        // gives a, b, c.
        long[] times = {2000_000L, 1000_000L, 3000_000L};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            assertTrue(f.createNewFile() && f.setLastModified(times[i]));
        }
        // Not a PDF, so the list still holds 3 entries.
        new File(dir, "notes.txt").createNewFile();

        Activity a = fromMenu(R.id.app_pdf_show_history, PDFFileManagerActivity.class);
        ListView list = a.findViewById(R.id.pdf_file_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("a.pdf", list.getAdapter().getItem(0));
        assertEquals("b.pdf", list.getAdapter().getItem(1));
        assertEquals("c.pdf", list.getAdapter().getItem(2));

        // Position 1 is b.pdf. The started intent wraps an ACTION_SEND in EXTRA_INTENT, and its
        // stream URI must end in /b.pdf.
        shadowOf(list).performItemClick(1);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/b.pdf"));
    }
}
