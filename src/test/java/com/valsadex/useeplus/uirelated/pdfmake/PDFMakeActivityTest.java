/*
 * Drives the guided PDF maker under Robolectric the way a user would. Each test opens the maker
 * from the PDF menu and types into and clicks through the GuideView overlay that holds the current
 * step. It answers picture pickers with bitmaps it writes itself, and after the outcome's toast it
 * reads the saved PDF back with PDFBox to check its text and image sizes. The static helpers are
 * shared with the other pdfmake tests. State carries between steps and activities through SpUtils
 * preferences, the save folder that pdfs() lists and the language set with Strings.setLanguage,
 * while FileProvider's static root cache is emptied around every test.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.pdfmake.view.GuideView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The guided PDF maker, from the PDF menu to the file it writes. */
@RunWith(RobolectricTestRunner.class)
public class PDFMakeActivityTest {

    /**
     * FileProvider keeps each authority's roots in a static cache: drop the roots of an earlier
     * test's temporary folders, and leave none for a later test.
     */
    @Before
    @After
    public void freshFileProvider() throws Exception {
        // The field is private to androidx's FileProvider, so it is reached by reflection. If it
        // were renamed, getDeclaredField would throw NoSuchFieldException and every test here
        // would fail before it starts.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A picture file of the given size, JPEG or PNG by its suffix. */
    static Uri picture(String name, int w, int h) throws Exception {
        // The file goes into the app's cache folder and replaces any earlier file of the same
        // name.
        File f = new File(ctx().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Only a lowercase ".png" ending gives PNG, for which Android ignores the quality of
            // 90. Every other name, such as "UPPER.JPEG" or "side.jpg", is written as JPEG, while
            // "fake.jpg.png" becomes a PNG.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** The same picture as a picker answers it on Android: a content:// Uri (the app's FileProvider). */
    static Uri content(Uri file) {
        // getUriForFile throws IllegalArgumentException for a file outside the roots configured
        // for that authority.
        return FileProvider.getUriForFile(ctx(), "com.valsadex.useeplus.fileprovider", new File(file.getPath()));
    }

    /** Opens an activity from the PDF menu item with the given id. */
    static Activity fromMenu(int id, Class<? extends Activity> expected) {
        // setup() takes the menu through create, start and resume, so its click listeners are in
        // place before the item is clicked.
        PdfModelActivity menu = Robolectric.buildActivity(PdfModelActivity.class).setup().get();
        menu.findViewById(id).performClick();
        // The started intent is taken off the shadow's queue; if the click started nothing,
        // getComponent fails on null.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The expected activity is built with the menu's own intent, so any extras the menu put in
        // reach it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper until Glide has set the view's picture. */
    static void idle(ImageView view) throws Exception {
        // Waits at most 300 rounds of about 10 ms each, roughly three seconds; the sleep gives
        // Glide's background threads time to decode before the looper runs what they posted. On a
        // timeout it returns quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static GuideView guide(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The overlay is taken as the last child of the content view; if another view was added
        // after it, the cast throws ClassCastException.
        return (GuideView) content.getChildAt(content.getChildCount() - 1);
    }

    static void click(Activity a, int id) {
        guide(a).findViewById(id).performClick();
        // Idling after each click runs what the click posted, such as the change of step, before
        // the next lookup in the overlay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) guide(a).findViewById(id)).setText(text);
    }

    /** Taps a picture cell of the photo step and answers the picker with the Uri. */
    static void pick(Activity a, int cell, Uri uri) {
        // The cell is looked up in the overlay, unlike the settings test's pick, which clicks a
        // view of the activity itself.
        click(a, cell);
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Clicks through the steps that are left and Make; waits for the outcome's toast. */
    static void make(Activity a, String toast) throws Exception {
        while (guide(a).findViewById(R.id.pdf_jishi_ed) == null) click(a, R.id.button_right);
        // The loop above presses Next until the step holding pdf_jishi_ed is showing and makes no
        // click once it is there; this click is then Make.
        click(a, R.id.button_right);
        // The latest toast is polled for up to 500 rounds of 10 ms, about five seconds, because
        // the outcome may arrive later than the click. If it never matches, the assertion below
        // shows the last toast seen.
        for (int i = 0; i < 500 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static File[] pdfs() {
        // listFiles gives null when the folder does not exist, which is read as no PDF, as after a
        // failed make.
        File[] files = new File(AppPathInfo.getSavePdfPath()).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The sizes (w x h) of the page's images. */
    static List<String> images(PDDocument doc) throws Exception {
        List<String> sizes = new ArrayList<>();
        // Only the first page's resources are read, and every XObject there is cast to an image,
        // so a form XObject would throw ClassCastException.
        PDResources res = doc.getPage(0).getResources();
        for (COSName n : res.getXObjectNames()) {
            PDImageXObject im = (PDImageXObject) res.getXObject(n);
            // Each entry is an image's pixel size as "WxH", e.g. "64x48", in the order the
            // resource names come.
            sizes.add(im.getWidth() + "x" + im.getHeight());
        }
        return sizes;
    }

    @Test
    public void guideStepsMakeThePdfWithTextsAndPictures() throws Exception {
        Activity a = fromMenu(R.id.app_pdf_manufacture, PDFMakeActivity.class);
        type(a, R.id.pdf_title_input, "Engine check");
        type(a, R.id.pdf_title_motorcyle_type_input, "XR-150");
        type(a, R.id.pdf_title_plate_number_input, "2024-05-01");
        click(a, R.id.button_right);
        // Leaving the first step with Next stores the title in SpUtils under PDF_TITLE, which the
        // last check of this test reads back through a new maker.
        assertEquals("Engine check", new SpUtils(a).getString(Constant.PDF_TITLE, ""));

        // A PNG is refused by the picture cells: the image error toast shows and the cell's text
        // stays visible.
        pick(a, R.id.pdf_pic_rl1, picture("shot.png", 40, 30));
        assertEquals(Strings.getString(R.string.PDF_Image_Error, a), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, guide(a).findViewById(R.id.pdf_text_1).getVisibility());
        // The cell refused above now takes a JPEG. Three JPEGs of different sizes go to cells 1, 2
        // and 5, so each can be told apart in the PDF.
        pick(a, R.id.pdf_pic_rl1, picture("before.jpg", 64, 48));
        pick(a, R.id.pdf_pic_rl2, picture("side.jpg", 40, 40));
        pick(a, R.id.pdf_pic_rl5, picture("after.jpg", 48, 64));
        ImageView cell = guide(a).findViewById(R.id.pdf_pic_1);
        // Glide sets the cell's picture asynchronously, so the looper is run until it appears.
        idle(cell);
        assertNotNull(cell.getDrawable());
        assertEquals(View.GONE, guide(a).findViewById(R.id.pdf_text_1).getVisibility());

        click(a, R.id.button_right);
        type(a, R.id.pdf_remark_text, "Oil leak at the seal");
        // Back to the pictures and on again: the picks stay in the PDF.
        click(a, R.id.button_pre);
        click(a, R.id.button_right);
        // From the pictures step, the first Next goes to the remark step and the second to the
        // step with pdf_jishi_ed, so make below only has to press Make.
        click(a, R.id.button_right);
        type(a, R.id.pdf_jishi_ed, "Bob Stone");
        make(a, Strings.getString(R.string.Camera_Tip_Message_Save_Success, a));

        View share = a.findViewById(R.id.pdf_make_share);
        // Share is enabled after a successful make; the unreadable-picture test shows it stays
        // disabled when making fails.
        assertTrue(share.isEnabled());
        File[] files = pdfs();
        // Exactly one PDF is saved, so files[0] is the report just made.
        assertEquals(1, files.length);
        // The name is made only of digits, '_' and '-', before ".pdf".
        assertTrue(files[0].getName().matches("[0-9_-]+\\.pdf"));
        try (PDDocument doc = Loader.loadPDF(files[0])) {
            String text = new PDFTextStripper().getText(doc);
            // Besides the typed texts, the page must hold the labels PDF_Model and PDF_PIC_Old,
            // looked up in the current language.
            for (String s : new String[]{"Engine check", "XR-150", "2024-05-01", "Oil leak at the seal", "Bob Stone",
                    Strings.getString(R.string.PDF_Model, a), Strings.getString(R.string.PDF_PIC_Old, a)}) {
                assertTrue(s, text.contains(s));
            }
            List<String> sizes = images(doc);
            // Three images for three JPEG picks: the refused PNG adds none, and going back and on
            // again neither lost nor repeated a pick.
            assertEquals(3, sizes.size());
            assertTrue(sizes.containsAll(Arrays.asList("64x48", "40x40", "48x64")));
        }

        share.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND; its EXTRA_STREAM must end
        // with the saved file's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(files[0].getName()));

        // The next maker shows the kept title fields again.
        Activity again = fromMenu(R.id.app_pdf_manufacture, PDFMakeActivity.class);
        // The title is read from the overlay and the second field from the activity, which finds
        // it as well because the overlay sits in its content view.
        assertEquals("Engine check", ((TextView) guide(again).findViewById(R.id.pdf_title_input)).getText().toString());
        assertEquals("XR-150", ((TextView) again.findViewById(R.id.pdf_title_motorcyle_type_input)).getText().toString());
    }

    @Test
    public void reportInChineseReadsInChineseWithAPictureFromAContentUri() throws Exception {
        // The language is set before the maker opens, so both the maker's labels and the PDF's
        // labels come in Chinese.
        Strings.setLanguage(ctx(), "schinese");
        Activity a = fromMenu(R.id.app_pdf_manufacture, PDFMakeActivity.class);
        type(a, R.id.pdf_title_input, "变速箱 Gearbox");
        click(a, R.id.button_right);
        pick(a, R.id.pdf_pic_rl1, content(picture("front.jpg", 64, 48)));
        click(a, R.id.button_right);
        type(a, R.id.pdf_remark_text, "油封磨损 seal worn");
        // No step after the remark is filled; make presses Next to the last step and then Make.
        make(a, Strings.getString(R.string.Camera_Tip_Message_Save_Success, a));
        try (PDDocument doc = Loader.loadPDF(pdfs()[0])) {
            String text = new PDFTextStripper().getText(doc);
            for (String s : new String[]{"变速箱 Gearbox", "油封磨损 seal worn",
                    Strings.getString(R.string.PDF_Model, a), Strings.getString(R.string.PDF_PIC_Old, a)}) {
                // The message carries the extracted text, so a failure shows which characters came
                // out wrong, such as '?' for a glyph the font lacks.
                assertTrue(s + " in " + text, text.contains(s));
            }
            // Exactly one image, the 64x48 picture, is on the page.
            assertEquals(Arrays.asList("64x48"), images(doc));
        }
    }

    @Test
    public void pictureThatCannotBeReadGivesTheImageError() throws Exception {
        // Before the maker opens, the header setting points at a file that was never written, so a
        // picture the report needs cannot be read.
        new SpUtils(ctx()).putString(Constant.PDF_HEADER, new File(ctx().getFilesDir(), "gone.jpg").getPath());
        Activity a = fromMenu(R.id.app_pdf_manufacture, PDFMakeActivity.class);
        // make runs through every step untouched and waits for the image error toast instead of
        // the success one.
        make(a, Strings.getString(R.string.PDF_Image_Error, a));
        // A failed make leaves share disabled and writes no PDF.
        assertFalse(a.findViewById(R.id.pdf_make_share).isEnabled());
        assertEquals(0, pdfs().length);
    }

    @Test
    public void onlyJpegSuffixesFillACell() throws Exception {
        Activity a = fromMenu(R.id.app_pdf_manufacture, PDFMakeActivity.class);
        // One Next leads from the title step to the pictures.
        click(a, R.id.button_right);
        // "UPPER.JPEG" is taken: the suffix check ignores case and accepts ".jpeg" as well as
        // ".jpg".
        pick(a, R.id.pdf_pic_rl2, picture("UPPER.JPEG", 8, 8));
        assertEquals(View.GONE, guide(a).findViewById(R.id.pdf_text_2).getVisibility());
        // "fake.jpg.png" is refused because only the ending counts.
        pick(a, R.id.pdf_pic_rl3, picture("fake.jpg.png", 8, 8));
        // A content Uri that no provider answers is refused too.
        pick(a, R.id.pdf_pic_rl4, Uri.parse("content://nowhere/7"));
        assertEquals(View.VISIBLE, guide(a).findViewById(R.id.pdf_text_3).getVisibility());
        assertEquals(View.VISIBLE, guide(a).findViewById(R.id.pdf_text_4).getVisibility());
        // The latest toast is the image error.
        assertEquals(Strings.getString(R.string.PDF_Image_Error, a), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void currentLanguageGivesTheWritersIndex() throws Exception {
        // The maker is built without the menu's intent, since only its private method is needed.
        PDFMakeActivity a = Robolectric.buildActivity(PDFMakeActivity.class).setup().get();
        // getCurrentLanguage is private, so it is called by reflection.
        Method m = PDFMakeActivity.class.getDeclaredMethod("getCurrentLanguage");
        m.setAccessible(true);
        // A name's index is the value expected back, e.g. "german" gives 3 and "russian" 9.
        String[] names = {"schinese", "tchinese", "english", "german", "japanese", "french", "spanish", "korean", "italian", "russian"};
        for (int i = 0; i < names.length; i++) {
            Strings.setLanguage(a, names[i]);
            assertEquals(names[i], i, m.invoke(a));
        }
        // An unknown name such as "dutch" gives 0, the same as "schinese".
        Strings.setLanguage(a, "dutch");
        assertEquals(0, m.invoke(a));
    }
}
