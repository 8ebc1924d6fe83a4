/*
 * A ViewPager adapter with one page per drawable resource id in the array. Each page is a new
 * ImageView, and that same view also serves as the page key the pager hands back.
 */
package com.valsadex.useeplus.uirelated.pdfmake.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * One page per template picture, in the order given.
 */
public class TemplateSelectVpAdapter extends PagerAdapter {

    private final Context mContext;
    private final int[] mImageRes;

    public TemplateSelectVpAdapter(Context context, int[] imageRes) {
        mContext = context;
        mImageRes = imageRes;
    }

    @Override
    public int getCount() {
        return mImageRes.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Comparing identity works because instantiateItem returns the page's own ImageView as its
        // key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each call makes a new view. FIT_CENTER keeps the whole picture visible at its own aspect
        // ratio, with empty space at the sides or at top and bottom.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(mImageRes[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView added in instantiateItem, so this cast holds.
        container.removeView((View) object);
    }
}
