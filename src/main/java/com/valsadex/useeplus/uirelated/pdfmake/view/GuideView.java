/*
 * A full-screen LinearLayout laid over the activity's content that shades everything except a
 * target view's rectangle. It shows a custom view either under the target or at the bottom of the
 * screen. The Builder sets the target, custom view, direction, colour and click views, and its
 * last call returns the GuideView. show() then adds a spacer and the custom view and attaches
 * itself to android.R.id.content. Each global layout recomputes the target rectangle relative to
 * the overlay and resizes the spacer, and onDraw paints around that rectangle. hide() detaches and
 * empties the overlay so that show() can run again.
 */
package com.valsadex.useeplus.uirelated.pdfmake.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Guide overlay over the activity: bgColor everywhere but the target's rectangle, with the custom
 * view below the target (SELF_BOTTOM) or at the bottom of the screen (SCREEN_BOTTOM).
 */
public class GuideView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public enum Direction {SELF_BOTTOM, SCREEN_BOTTOM}

    /** Only a rectangle is cut out of the background. */
    public enum MyShape {RECTANGULAR}

    private final Activity mActivity;
    private final View mSpacer;
    private final Paint mPaint = new Paint();
    private final Rect mTarget = new Rect();
    private View mTargetView;
    private View mCustomView;
    private Direction mDirection = Direction.SELF_BOTTOM;

    private GuideView(Context context) {
        super(context);
        // The context must be an Activity or this cast throws; show() needs the Activity to reach
        // its content view.
        mActivity = (Activity) context;
        setOrientation(VERTICAL);
        // LinearLayout skips onDraw by default, so without this line the shade would never be
        // painted.
        setWillNotDraw(false);
        // Takes every touch, so only the guide's own views answer.
        setClickable(true);
        mSpacer = new View(context);
    }

    public void show() {
        // The overlay is already showing, and adding it a second time to a parent would throw.
        if (getParent() != null) return;
        boolean self = mDirection == Direction.SELF_BOTTOM;
        // With SELF_BOTTOM, the spacer starts at height 0 and onGlobalLayout later sets it to the
        // target's bottom, while the custom view takes the remaining height by weight. With
        // SCREEN_BOTTOM, the spacer takes the free space and pushes the wrap-content custom view
        // to the bottom.
        addView(mSpacer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, self ? 0 : 1));
        addView(mCustomView, new LayoutParams(LayoutParams.MATCH_PARENT, self ? 0 : LayoutParams.WRAP_CONTENT, self ? 1 : 0));
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void hide() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        // Removing the children lets the next show() add the same spacer and custom view again,
        // since they no longer have a parent.
        removeAllViews();
    }

    /** Follows the target's place; with SELF_BOTTOM the custom view starts below it. */
    @Override
    public void onGlobalLayout() {
        int[] t = new int[2], me = new int[2];
        mTargetView.getLocationInWindow(t);
        getLocationInWindow(me);
        // This is the target rectangle in the overlay's own coordinates. For example, a target at
        // window position (40, 300) with size 200x100, under an overlay at (0, 80), gives (40,
        // 220, 240, 320).
        Rect r = new Rect(t[0] - me[0], t[1] - me[1], t[0] - me[0] + mTargetView.getWidth(), t[1] - me[1] + mTargetView.getHeight());
        // The requestLayout below causes another layout pass and another call here, so stopping
        // when nothing has moved keeps that from looping.
        if (r.equals(mTarget)) return;
        mTarget.set(r);
        // In the example above, the spacer becomes 320 px tall, so the custom view begins right
        // under the target.
        if (mDirection == Direction.SELF_BOTTOM) mSpacer.getLayoutParams().height = r.bottom;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Four bands around mTarget (above, below, left and right) leave the target itself
        // unpainted. Before the first layout mTarget is empty at 0,0, so the bottom band covers
        // the whole view.
        canvas.drawRect(0, 0, w, mTarget.top, mPaint);
        canvas.drawRect(0, mTarget.bottom, w, h, mPaint);
        canvas.drawRect(0, mTarget.top, mTarget.left, mTarget.bottom, mPaint);
        canvas.drawRect(mTarget.right, mTarget.top, w, mTarget.bottom, mPaint);
    }

    public static class Builder {
        private final GuideView mGuideView;
        private View[] mClickViews = new View[0];

        private Builder(Context context) {
            mGuideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            mGuideView.mTargetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            mGuideView.mCustomView = view;
            return this;
        }

        public Builder setClickView(View... views) {
            mClickViews = views;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            return this;
        }

        public Builder setBgColor(int color) {
            mGuideView.mPaint.setColor(color);
            return this;
        }

        /**
         * This call ends the chain and attaches the listener to every view given to setClickView,
         * so setClickView must come first.
         */
        public GuideView setOnClickViewListener(View.OnClickListener listener) {
            for (View v : mClickViews) v.setOnClickListener(listener);
            return mGuideView;
        }
    }
}
