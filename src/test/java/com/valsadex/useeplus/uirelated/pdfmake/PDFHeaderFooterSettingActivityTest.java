/*
 * Opens the header and footer settings screen from the PDF menu and answers its three picture
 * pickers with generated pictures. It checks that SpUtils keeps each choice as the path of a file
 * that exists. It then opens the PDF maker from the same menu, where the header and footer cells
 * must show the picture instead of their size views. Last, it makes a report whose first page must
 * carry exactly the three picked pictures at their own pixel sizes. The menu, picture, waiting and
 * PDF helpers are the ones PDFMakeActivityTest defines.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import static com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivityTest.fromMenu;
import static com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivityTest.idle;
import static com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Header, footer and logo pictures go to the maker's page and into the PDF. */
@RunWith(RobolectricTestRunner.class)
public class PDFHeaderFooterSettingActivityTest {

    /**
     * Clicks the view and takes the activity's pending start-for-result, which must be an
     * ACTION_PICK. It hands that request back as RESULT_OK with the Uri as data, as a gallery
     * would.
     */
    private static void pick(Activity a, int id, Uri uri) {
        a.findViewById(id).performClick();
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void chosenPicturesShowOnTheMakersPageAndGoIntoThePdf() throws Exception {
        Activity setting = fromMenu(R.id.app_pdf_header_footer, PDFHeaderFooterSettingActivity.class);
        pick(setting, R.id.pdf_setting_header, picture("header.png", 200, 20));
        pick(setting, R.id.pdf_setting_footer, PDFMakeActivityTest.content(picture("footer.jpg", 300, 30)));
        pick(setting, R.id.pdf_setting_logo, picture("logo.jpg", 30, 30));
        SpUtils sp = new SpUtils(setting);
        // The key is the assertion's message, so a failure names which of the three pictures was
        // not stored as a readable file.
        for (String key : new String[]{Constant.PDF_HEADER, Constant.PDF_FOOTER, Constant.PDF_LOGO}) {
            assertTrue(key, new File(sp.getString(key, "")).isFile());
        }

        Activity maker = fromMenu(R.id.app_pdf_manufacture, PDFMakeActivity.class);
        View header = maker.findViewById(R.id.pdf_header), footer = maker.findViewById(R.id.pdf_footer);
        ImageView headerIcon = header.findViewById(R.id.pdf_header_or_footer);
        // Only the header thumbnail is waited for; the assertions below run on whatever has been
        // set by then.
        idle(headerIcon);
        // Once pictures are set, the size views of both the header and the footer cell are hidden.
        assertEquals(View.GONE, header.findViewById(R.id.pdf_header_or_footer_size).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.pdf_header_or_footer_size).getVisibility());
        assertNotNull(headerIcon.getDrawable());

        // make steps through the maker without filling any step, so the only pictures the writer
        // gets are the three from the settings.
        PDFMakeActivityTest.make(maker, Strings.getString(R.string.Camera_Tip_Message_Save_Success, maker));
        try (PDDocument doc = Loader.loadPDF(PDFMakeActivityTest.pdfs()[0])) {
            List<String> sizes = PDFMakeActivityTest.images(doc);
            // Sizes are compared in pixels: 200x20 header, 300x30 footer and 30x30 logo. With a
            // count of three, each was embedded once and at its picked size.
            assertEquals(3, sizes.size());
            assertTrue(sizes.contains("200x20") && sizes.contains("300x30") && sizes.contains("30x30"));
        }
    }
}
