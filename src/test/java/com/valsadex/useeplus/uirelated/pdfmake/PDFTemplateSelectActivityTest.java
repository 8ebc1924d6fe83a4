/*
 * Opens the template chooser from the PDF menu for pages 1 and 2, checks the page dots, selects,
 * and checks that the page index is stored as "PDF_TEMPLATE". With that choice stored, the maker's
 * menu item opens PDFLoadXmlActivity, which loads the template's HTML page from the assets into a
 * WebView. The test reads that asset and calls the WebView's clients by hand, to check the
 * language code passed to the page and the picture handed to a file input.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import static com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivityTest.fromMenu;
import static com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivityTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

/** Template choice, then the HTML maker on the chosen page. */
@RunWith(RobolectricTestRunner.class)
public class PDFTemplateSelectActivityTest {

    @Test
    public void selectedTemplateOpensItsHtmlPage() throws Exception {
        for (int page = 1; page <= 2; page++) {
            Activity select = fromMenu(R.id.pdf_change_template, PDFTemplateSelectActivity.class);
            ViewPager pager = select.findViewById(R.id.viewpager);
            // The pager has three pages, one per dot.
            assertEquals(3, pager.getAdapter().getCount());
            pager.setCurrentItem(page);
            int[] dots = {R.id.point1, R.id.point2, R.id.point3};
            // Exactly the dot of the current page is selected, e.g. on page 2 only point3.
            for (int i = 0; i < 3; i++) assertEquals(i == page, select.findViewById(dots[i]).isSelected());
            select.findViewById(R.id.select_tv).performClick();
            // Selecting finishes the chooser right away.
            assertTrue(select.isFinishing());
            assertEquals(page, new SpUtils(select).getInt("PDF_TEMPLATE", 0));

            // German is set before the page opens; the page must then get the code 'de'.
            Strings.setLanguage(select, "german");
            Activity web = fromMenu(R.id.app_pdf_manufacture, PDFLoadXmlActivity.class);
            WebView view = web.findViewById(R.id.load_webview);
            ShadowWebView shadow = shadowOf(view);
            String url = shadow.getLastLoadedUrl();
            // The page index picks the asset folder: page 1 loads pdf/model1/index.html.
            assertEquals("file:///android_asset/pdf/model" + page + "/index.html", url);
            String html;
            try (InputStream in = web.getAssets().open(url.substring("file:///android_asset/".length()))) {
                // The \A delimiter makes the whole stream one token, so next() returns the entire
                // page.
                html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            assertTrue(html.contains("function polyglot(code)") && html.contains("'de'")
                    && html.contains("type=\"file\"") && html.contains("MakePdfUtils.makePdfForAndroid()"));
            // onPageFinished is called by hand; the client answers by loading a javascript: URL
            // that calls polyglot with the language code.
            shadow.getWebViewClient().onPageFinished(view, url);
            assertEquals("javascript:polyglot('de')", shadow.getLastLoadedUrl());

            // A file input's chooser gets the picked picture's Uri.
            Uri[][] answer = new Uri[1][];
            // Returning true means the client keeps the callback and will answer it; the lambda
            // stores the Uris it gets.
            assertTrue(shadow.getWebChromeClient().onShowFileChooser(view, v -> answer[0] = v, null));
            Intent pickIntent = shadowOf(web).getNextStartedActivityForResult().intent;
            Uri jpeg = picture("page.jpg", 16, 16);
            shadowOf(web).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(jpeg));
            // The picker's single Uri comes back to the page as a one-element array.
            assertArrayEquals(new Uri[]{jpeg}, answer[0]);
        }
    }
}
