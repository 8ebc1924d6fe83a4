/*
 * Tests HomepageActivity: its settings and album entries, the colour of its album icon, the exit
 * dialog on back, and the rule that picks the small status image on shorter screens. setUp stores
 * both flags false before each test, so home opens without the agreement or the device report.
 * Icon colours are checked by reading the centre pixel of the image file behind each ImageView.
 */
package com.valsadex.useeplus.uirelated.maininitframe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.filenodeopen.AlbumListActivity;
import com.valsadex.useeplus.uirelated.funcpage.setting.WsAboutCVActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/** Job 2: the home screen's entries and its exit dialog; the small-layout rule. */
@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SpUtils sp = new SpUtils(app);
        sp.putBoolean(Constant.LAUNCHER_FIRST, false);
        sp.putBoolean("UPLOAD_TAG", false);
    }

    private HomepageActivity home() {
        return Robolectric.buildActivity(HomepageActivity.class).setup().get();
    }

    @Test
    public void settingsAndAlbumEntriesOpenTheirScreens() {
        HomepageActivity home = home();
        home.findViewById(R.id.home_setting_rl).performClick();
        // Each click queues one started activity, read here in order.
        assertEquals(WsAboutCVActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_album_ll).performClick();
        assertEquals(AlbumListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumIconShowsOnTheWhiteHomeInAColourApartFromTheCamera() throws Exception {
        HomepageActivity home = home();
        int album = centre(home, R.id.home_album_iv), camera = centre(home, R.id.home_camera_iv);
        // The album icon's centre pixel must be fully opaque (alpha 0xff) and not white, so it
        // shows on the white home, and it must differ from the camera icon's centre pixel.
        assertEquals(0xff, album >>> 24);
        assertTrue(Integer.toHexString(album), (album & 0xffffff) != 0xffffff && album != camera);
    }

    /** The centre pixel (ARGB) of the picture file an ImageView shows. */
    private int centre(HomepageActivity home, int id) throws Exception {
        // Gets the resource id the drawable came from and decodes that file with ImageIO. For a
        // 96x96 image, the pixel sampled is (48, 48).
        int res = shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
        BufferedImage image = ImageIO.read(app.getResources().openRawResource(res));
        return image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
    }

    @Test
    public void backOpensExitDialogWhoseCancelKeepsHomeAndConfirmEndsTheApp() {
        HomepageActivity home = home();
        // onKeyDown must return true, consuming back instead of closing the screen.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel dismisses the dialog and leaves home running. A second back shows a new dialog,
        // whose OK finishes home.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void screensUnderRatio185GetTheSmallLayout() {
        // 640 / 360 is below 1.85, which gives the small image. 740 / 400 equals 1.85, which gives
        // the normal one, so only ratios strictly under 1.85 get the small layout.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp"); // 1.7778
        assertEquals(R.mipmap.ic_offline_bg_small, statusImage(home()));
        RuntimeEnvironment.setQualifiers("w400dp-h740dp"); // 1.85 exactly
        assertEquals(R.mipmap.ic_offline_bg, statusImage(home()));
    }

    private static int statusImage(HomepageActivity home) {
        return shadowOf(((ImageView) home.findViewById(R.id.home_status_iv)).getDrawable()).getCreatedFromResId();
    }
}
