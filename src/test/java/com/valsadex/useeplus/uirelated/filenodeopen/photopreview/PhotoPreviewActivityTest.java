package com.valsadex.useeplus.uirelated.filenodeopen.photopreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.filenodeopen.AlbumListActivity;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import me.alnerix.imaging.IMGCache;

/** Jobs 2-4: the preview opened from the album; paging, thumbnails, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AlbumListActivity album;
    private RecyclerView albumList;
    private PhotoPreviewActivity preview;

    /** Photos 1..n, photo i is 10*i pixels wide and i minutes old; a video newer than all of them. */
    private void saveAndOpen(int n, int albumIndex) throws Exception {
        File dir = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        dir.mkdirs();
        for (int i = 1; i <= n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "Photo_" + i + ".jpg"))) {
                Bitmap.createBitmap(10 * i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            new File(dir, "Photo_" + i + ".jpg").setLastModified(10_000_000L - i * 60_000L);
        }
        new FileOutputStream(new File(dir, "Video_1.mp4")).close();
        album = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        albumList = album.findViewById(R.id.album_list_rv);
        waitFor(() -> albumList.getAdapter().getItemCount() == n + 1);
        albumList.findViewHolderForAdapterPosition(albumIndex).itemView.performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        preview = Robolectric.buildActivity(PhotoPreviewActivity.class, next).setup().get();
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            settle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    private String counter() {
        return ((TextView) preview.findViewById(R.id.photo_preview_filename)).getText().toString();
    }

    /** The photo shown, told by the width of the bitmap that the edit button hands to the editor. */
    private int shownPhoto() {
        preview.findViewById(R.id.photo_preview_edit).performClick();
        shadowOf(preview).getNextStartedActivity();
        return IMGCache.cacheBitmap.getWidth() / 10;
    }

    @Test
    public void opensAtThePhotoAndSwipesAndThumbTapsMovePageAndCounter() throws Exception {
        saveAndOpen(3, 2);
        assertEquals("2/3 2", counter() + " " + shownPhoto());

        ViewPager pager = preview.findViewById(R.id.photo_preview_viewpage);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        settle();
        assertEquals("3/3 3", counter() + " " + shownPhoto());

        RecyclerView thumbs = preview.findViewById(R.id.photo_preview_horizontal);
        thumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        System.out.println("DBG after click " + counter() + " item " + pager.getCurrentItem() + " w " + thumbs.getWidth() + " child " + thumbs.getChildAt(0).getWidth());
        settle();
        System.out.println("DBG after settle " + counter() + " item " + pager.getCurrentItem());
        assertEquals("1/3 1", counter() + " " + shownPhoto());
    }
}
