/*
 * Horizontal RecyclerView that can scroll a given item to its middle.
 */
package com.valsadex.useeplus.uirelated.filenodeopen.photopreview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能描述: 可以把某一项滑到中间的横向列表
 */
public class CustomRecycleView extends RecyclerView {

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothToCenter(int position) {
        LayoutManager layoutManager = getLayoutManager();
        View child = layoutManager == null ? null : layoutManager.findViewByPosition(position);
        if (child == null) {
            //不在屏幕上：先滑到可见
            smoothScrollToPosition(position);
            return;
        }
        // Scrolls by the offset of the child's center from the list's center; e.g. a child
        // spanning 300..420 in a 1080-wide list gives 360 - 540 = -180, scrolling 180 px toward
        // the start.
        smoothScrollBy((child.getLeft() + child.getRight()) / 2 - getWidth() / 2, 0);
    }
}
