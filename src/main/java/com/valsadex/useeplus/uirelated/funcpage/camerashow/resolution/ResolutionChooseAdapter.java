/*
 * ListView adapter that shows each OtgResolution as "width x height" text and marks the camera's
 * current one. A row counts as current only when width, height and type all match mCurrent, so
 * equal sizes of different types are told apart; a null current marks no row.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow.resolution;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensabex.OTGCameraHandle.OtgResolution;
import com.valsadex.useeplus.R;

import java.util.List;

/**
 * The camera's sizes for the resolution popup, the current one marked (activated: ListView resets
 * each row's selected state itself).
 */
public class ResolutionChooseAdapter extends BaseAdapter {
    private final Context mContext;
    private final OtgResolution mCurrent;
    private final List<OtgResolution> mList;

    public ResolutionChooseAdapter(Context context, OtgResolution current, List<OtgResolution> list) {
        mContext = context;
        mCurrent = current;
        mList = list;
    }

    @Override
    public int getCount() {
        // mList must be non-null; unlike the preview adapters, there is no empty fallback.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused as it is, so the root of item_resolution has to be a TextView for
        // this cast to hold.
        TextView tv = (TextView) (convertView != null ? convertView
                : View.inflate(mContext, R.layout.item_resolution, null));
        OtgResolution r = mList.get(position);
        tv.setText(r.wWidth + "x" + r.wHeight);
        // Compares field values, not references, so an equal resolution from a different object
        // still matches.
        tv.setActivated(mCurrent != null && mCurrent.wWidth == r.wWidth && mCurrent.wHeight == r.wHeight && mCurrent.type == r.type);
        return tv;
    }
}
