/*
 * RecyclerView adapter for the preview's thumbnail strip, loading each file path through Glide
 * with a center crop. The item at mCurrPosition is drawn selected, and a tap reports the holder's
 * current adapter position to the listener. The setters only replace fields, so callers must send
 * a notify call themselves before the strip redraws.
 */
package com.valsadex.useeplus.uirelated.filenodeopen.photopreview.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * 功能描述: 预览底部的缩略图条，当前照片有白框
 */
public class HorizontalThumbAdapter extends RecyclerView.Adapter<HorizontalThumbAdapter.ThumbHolder> {
    private final Context mContext;
    /**
     * Kept by reference, not copied; null gives an empty strip.
     */
    private List<FileNode> mFileNodeArray;
    /**
     * Not range-checked: an index outside the list simply leaves no thumb selected.
     */
    private int mCurrPosition;
    private onThumbViewClickListener mOnThumbViewClickListener;

    public HorizontalThumbAdapter(Context context, List<FileNode> fileNodeArray, int currPosition) {
        mContext = context;
        mFileNodeArray = fileNodeArray;
        mCurrPosition = currPosition;
    }

    /**
     * Does not notify; the highlight moves only after the old and new items are rebound.
     */
    public void setmCurrPosition(int currPosition) {
        mCurrPosition = currPosition;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        mFileNodeArray = fileNodeArray;
    }

    public void setOnThumbViewClickListener(onThumbViewClickListener listener) {
        mOnThumbViewClickListener = listener;
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_thumb, parent, false);
        // 9 thumbs fill a portrait screen and 17 a landscape one.
        boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Screen width divided by 9 or 17, rounded down by integer division; e.g. a
        // 1080-pixel-wide portrait screen gives 120 px per thumb.
        view.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels / (isPortrait ? 9 : 17);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        holder.itemView.setSelected(position == mCurrPosition);
        Glide.with(mContext).load(mFileNodeArray.get(position).getmFilePath()).centerCrop().into(holder.thumb);
        holder.itemView.setOnClickListener(v -> {
            if (mOnThumbViewClickListener != null) {
                // Reads the position at tap time instead of capturing position, because the bound
                // position goes stale when items move or are removed; it can be
                // RecyclerView.NO_POSITION (-1) during a layout change.
                mOnThumbViewClickListener.onThumbViewClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileNodeArray == null ? 0 : mFileNodeArray.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        ThumbHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.photo_thumb_img);
        }
    }

    public interface onThumbViewClickListener {
        void onThumbViewClick(int pos);
    }
}
