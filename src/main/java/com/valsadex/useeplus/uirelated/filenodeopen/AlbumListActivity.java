/*
 * Shows the photos and videos saved in the camera folder as a three-column grid, newest first,
 * with a title bar and a button to the PDF screen. Each listing creates a
 * FileDataAcceptAndOperation that lists the folder off the main thread and calls back here on the
 * main thread. The result replaces mFileList and refreshes the adapter. A local
 * PHOTO_DELETE_NOTIFY broadcast triggers a new listing. Tapping an item opens a video in an
 * external player, or a photo in the preview alongside the other listed photos.
 */
package com.valsadex.useeplus.uirelated.filenodeopen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.conversionutil.DataContants;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.pdfmake.PdfModelActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：保存的照片和视频，新的在前；顶部有 PDF 入口
 */
public class AlbumListActivity extends BaseActivity implements IExplorerManagerDelegate {
    /**
     * Action of the local broadcast that makes this screen list the folder again; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    public static final String PHOTO_DELETE_NOTIFY = "PHOTO_DELETE_NOTIFY";

    /**
     * The adapter reads this list, which changes only on the main thread in
     * acceptFileListDataSuccful, followed by notifyDataSetChanged.
     */
    private final List<FileNode> mFileList = new ArrayList<>();
    private RecyclerView.Adapter<AlbumHolder> mAdapter;

    //照片删除或编辑后重新列出
    private final BroadcastReceiver mPhotoChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryFileList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.App_Lable_Album, this));
        findViewById(R.id.app_topbar_left_image).setOnClickListener(v -> finish());
        TextView pdfEntry = findViewById(R.id.album_pdf_entry);
        pdfEntry.setText(Strings.getString(R.string.Settings_Label_PDF, this));
        pdfEntry.setOnClickListener(v -> startActivity(new Intent(this, PdfModelActivity.class)));

        RecyclerView recyclerView = findViewById(R.id.album_list_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new AlbumAdapter();
        recyclerView.setAdapter(mAdapter);

        // From here on, every PHOTO_DELETE_NOTIFY sent while the activity lives lists the folder
        // again.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPhotoChangeReceiver, new IntentFilter(PHOTO_DELETE_NOTIFY));
        queryFileList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPhotoChangeReceiver);
    }

    private void queryFileList() {
        // Mask 1 | 2 = 3 accepts photos and videos, hidden files are left out, and the order is
        // newest first.
        new FileDataAcceptAndOperation(this, FileNode.FILE_TYPE_PHOTO | FileNode.FILE_TYPE_VIDEO, Thread.NORM_PRIORITY)
                .getmFileListDataSourceHandler()
                .queryAcceptFileListForFolderPath(AppPathInfo.getSaveCameraDataPath2AndroidO(), DataContants.SORT_TYPE_TIME_NEWEST_FIRST, false);
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodeList) {
        mFileList.clear();
        // Copies into the activity's own list so the adapter never shares the worker's list.
        mFileList.addAll(fileNodeList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void acceptFileListDataError(int errcode) {
        // A missing or unreadable folder shows an empty grid instead of the previous contents.
        acceptFileListDataSuccful(new ArrayList<>());
    }

    @Override
    public void operationError(int eventCode, int errcode) {
    }

    @Override
    public void operationSuccful(int eventCode) {
    }

    /**
     * A video opens in the phone's player; a photo opens the preview among the listed photos.
     */
    private void openFile(FileNode fileNode) {
        if (fileNode.isVideo()) {
            // FileProvider turns the file into a content URI for this authority, which must match
            // a provider declared for the app. The read flag lets the player open it.
            Uri uri = FileProvider.getUriForFile(this, "com.valsadex.useeplus.fileprovider", new File(fileNode.getmFilePath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/mp4");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            return;
        }
        List<FileNode> photos = new ArrayList<>();
        for (FileNode node : mFileList) {
            if (node.isPhoto()) {
                photos.add(node);
            }
        }
        // indexOf matches by equals, which FileNode does not override, so the tapped node, taken
        // from mFileList itself, is found by identity. For [video, photo A, photo B], tapping B
        // opens index 1 of [A, B].
        FileNodeOpenInstance.getInstance().openPhotoPreview(this, photos, photos.indexOf(fileNode));
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(AlbumListActivity.this).inflate(R.layout.item_album_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
            FileNode fileNode = mFileList.get(position);
            holder.name.setText(fileNode.getmFileName());
            // Holders are reused, so the video mark and the click listener are set on every bind
            // for the node now shown.
            holder.videoMark.setVisibility(fileNode.isVideo() ? View.VISIBLE : View.GONE);
            Glide.with(AlbumListActivity.this).load(fileNode.getmFilePath()).centerCrop().into(holder.image);
            holder.itemView.setOnClickListener(v -> openFile(fileNode));
        }

        @Override
        public int getItemCount() {
            return mFileList.size();
        }
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, videoMark;

        AlbumHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.album_item_img);
            name = itemView.findViewById(R.id.album_item_name);
            videoMark = itemView.findViewById(R.id.album_item_video);
        }
    }
}
