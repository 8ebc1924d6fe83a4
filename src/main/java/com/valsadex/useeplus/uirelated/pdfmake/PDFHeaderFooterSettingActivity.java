/*
 * Lets the user pick header, footer and logo pictures for PDFs. onCreate shows each saved picture,
 * and a tap on a slot starts an image picker with the slot's index as request code.
 * onActivityResult copies the picked image into the private files folder, deletes the previous
 * copy, saves the new path and shows it. KEYS and mImages share indices (0 header, 1 footer, 2
 * logo), which ties each tap, result and stored path together.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * PDF header, footer and logo pictures. A tap picks one; a copy in the files folder is kept and its
 * path saved under PDF_HEADER, PDF_FOOTER or PDF_LOGO, where PDFMakeActivity reads it.
 */
public class PDFHeaderFooterSettingActivity extends BaseActivity implements View.OnClickListener {

    // The request code of a pick is its index here.
    private static final String[] KEYS = {Constant.PDF_HEADER, Constant.PDF_FOOTER, Constant.PDF_LOGO};
    /**
     * Filled in onCreate in the same order as KEYS.
     */
    private final ImageView[] mImages = new ImageView[3];
    private SpUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_header_footer);
        spUtils = new SpUtils(this);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        TextView title = findViewById(R.id.app_topbar_center_text);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setVisibility(View.VISIBLE);
        title.setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, this));
        ((TextView) findViewById(R.id.pdf_setting_header_tv)).setText(Strings.getString(R.string.PDF_Header, this));
        ((TextView) findViewById(R.id.pdf_setting_footer_tv)).setText(Strings.getString(R.string.PDF_Footer, this));
        ((TextView) findViewById(R.id.pdf_setting_logo_tv)).setText(Strings.getString(R.string.PDF_Logo, this));
        ((TextView) findViewById(R.id.pdf_setting_hint)).setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, this));
        mImages[0] = findViewById(R.id.pdf_setting_header);
        mImages[1] = findViewById(R.id.pdf_setting_footer);
        mImages[2] = findViewById(R.id.pdf_setting_logo);
        for (int i = 0; i < mImages.length; i++) {
            mImages[i].setOnClickListener(this);
            showImage(i);
        }
    }

    private void showImage(int index) {
        // When no path is saved, the layout's own picture stays in place.
        String path = spUtils.getString(KEYS[index], "");
        if (!TextUtils.isEmpty(path)) {
            // Glide loads the file in the background and sets it on the view.
            Glide.with(this).load(path).into(mImages[index]);
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow shares this listener with the three slots.
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
            return;
        }
        for (int i = 0; i < mImages.length; i++) {
            if (v == mImages[i]) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The index comes back as requestCode and selects both the key and the view.
                startActivityForResult(intent, i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips cancelled picks and results from other requests; without the length check, a code
        // past the end of KEYS would index out of range.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode >= KEYS.length) {
            return;
        }
        // A new name each time, so Glide does not show the earlier picture from its cache.
        File copy = new File(getFilesDir(), KEYS[requestCode].toLowerCase() + "_" + System.currentTimeMillis());
        // Any failure while copying, including a null input stream, ends in the error toast and
        // leaves the saved path and the old copy as they were.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(copy)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (Exception e) {
            LogWD.writeMsg(e);
            UtilTools.showToast(this, Strings.getString(R.string.PDF_Image_Error, this));
            return;
        }
        // The old copy is deleted only after the new one is complete, so a failed pick never loses
        // the current picture.
        new File(spUtils.getString(KEYS[requestCode], "")).delete();
        spUtils.putString(KEYS[requestCode], copy.getPath());
        // Reloads from the saved path, so the view shows the picture that PDFs will use.
        showImage(requestCode);
    }
}
