/*
 * ViewPager adapter that builds one plain ImageView per page and loads the photo's file path into
 * it with Glide. isCompare picks the scale type: center crop fills the small compare window, fit
 * center shows the whole photo. getItemPosition always returns POSITION_NONE, so after
 * setFileNodeArray notifies, every existing page is destroyed and rebuilt from the new list.
 */
package com.valsadex.useeplus.uirelated.filenodeopen.photopreview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * 功能描述: 照片大图翻页
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Null gives zero pages; held by reference, so changes made from outside reach the pager only
     * after notifyDataSetChanged.
     */
    private List<FileNode> mFileNodeArray;
    //true: 相机横屏的对比小窗（裁剪填满），false: 预览（完整显示）
    private final boolean isCompare;
    private onPhotoViewClickListener mOnPhotoViewClickListener;

    public PhotoPreviewAdapter(Context context, List<FileNode> fileNodeArray, boolean isCompare) {
        mContext = context;
        mFileNodeArray = fileNodeArray;
        this.isCompare = isCompare;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        mFileNodeArray = fileNodeArray;
        notifyDataSetChanged();
    }

    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener) {
        mOnPhotoViewClickListener = listener;
    }

    @Override
    public int getCount() {
        return mFileNodeArray == null ? 0 : mFileNodeArray.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object of each page is the ImageView returned by instantiateItem, so identity
        // comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(isCompare ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        FileNode fileNode = mFileNodeArray.get(position);
        // The file name becomes the content description, so accessibility services can announce
        // which photo is shown.
        imageView.setContentDescription(fileNode.getmFileName());
        Glide.with(mContext).load(fileNode.getmFilePath()).into(imageView);
        imageView.setOnClickListener(v -> {
            if (mOnPhotoViewClickListener != null) {
                // Uses the position captured when the page was built; this stays valid because any
                // data change rebuilds all pages.
                mOnPhotoViewClickListener.onPhotoViewClick(position);
            }
        });
        // The view must be in the container before it is returned, or the pager has nothing to
        // show for this position.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    //列表变化后所有页面重建
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public interface onPhotoViewClickListener {
        void onPhotoViewClick(int pos);
    }
}
