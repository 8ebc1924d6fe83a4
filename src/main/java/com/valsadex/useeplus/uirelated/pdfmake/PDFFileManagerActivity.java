/*
 * Lists the saved PDF files by name, newest first, in a ListView, and tapping a row shares that
 * file as a PDF. onCreate fills mFiles and the adapter's names in the same order, and onItemClick
 * relies on that order to map a row back to its file.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * PDF history: the PDF files of the PDF folder, newest first; a tap shares one.
 */
public class PDFFileManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * A row's position equals its index here, so any filtering or reordering must change both
     * lists.
     */
    private final List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_manager);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        TextView title = findViewById(R.id.app_topbar_center_text);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> finish());
        title.setVisibility(View.VISIBLE);
        title.setText(Strings.getString(R.string.PDF_Show_History, this));

        // The match is case-sensitive, so only names ending in lower-case ".pdf" are listed. A
        // missing folder gives null, which leaves the list empty.
        File[] files = new File(AppPathInfo.getSavePdfPath()).listFiles((dir, name) -> name.endsWith(Constant.SAVE_PDF_SUFFIX));
        if (files != null) mFiles.addAll(Arrays.asList(files));
        // Sorted by modification time, descending, so a file changed later comes first.
        Collections.sort(mFiles, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File f : mFiles) names.add(f.getName());

        ListView list = findViewById(R.id.pdf_file_list);
        TextView empty = findViewById(R.id.pdf_file_empty);
        empty.setText(Strings.getString(R.string.PDF_No_Save_File, this));
        // Shown in place of the list when there are no files.
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shares by path through FileUtil's FileProvider Uri and app chooser.
        FileUtil.shareDoc(mFiles.get(position).getPath(), this);
    }
}
