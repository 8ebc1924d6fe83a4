/*
 * An activity that loads one image, either from IMGCache or by decoding a Uri, and shows it in
 * IMGView for freehand red drawing. On Done it writes the image with the strokes to the requested
 * path. IMGView keeps a matrix that fits the bitmap into the view, plus its inverse, so touches
 * are stored in bitmap pixels. That way the saved result matches what was drawn on screen.
 */
package me.alnerix.imaging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valsadex.useeplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import me.alnerix.imaging.core.file.IMGContentDecoder;

/**
 * Image editor: freehand drawing over the image. Done saves image and drawing to
 * IMAGE_SAVE_PATH (PNG for .png, else JPEG) with RESULT_OK; Cancel leaves with RESULT_CANCELED.
 */
public class IMGEditActivity extends Activity {
    private IMGView mImgView;

    //两个按钮的文字跟随选择的语言
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, LocaleHelper.getLanguage(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap image = getImage();
        // With no image to edit, the activity leaves before inflating the layout, so the result
        // stays RESULT_CANCELED.
        if (image == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_img_edit);
        mImgView = findViewById(R.id.img_edit_view);
        mImgView.setImage(image);
        findViewById(R.id.img_edit_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.img_edit_done).setOnClickListener(v -> onDone());
    }

    //IMAGE_BITMAP 为 true 时取 IMGCache 里的图，否则解码 IMAGE_URI
    private Bitmap getImage() {
        if (getIntent().getBooleanExtra(IMGConstants.EXTRA_IMAGE_BITMAP, false)) {
            return IMGCache.cacheBitmap;
        }
        Uri uri = getIntent().getParcelableExtra(IMGConstants.EXTRA_IMAGE_URI);
        return uri == null ? null : new IMGContentDecoder(uri, this).decode(new BitmapFactory.Options());
    }

    private void onDone() {
        String path = getIntent().getStringExtra(IMGConstants.EXTRA_IMAGE_SAVE_PATH);
        // Without a save path, nothing is written and no result is set.
        if (path != null) {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // The check ignores case, so "scan.PNG" counts as PNG; every other ending, including
            // none, gives JPEG.
            boolean isPng = path.toLowerCase().endsWith(".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // Quality 95 only matters for JPEG. RESULT_OK is set only when compress reports
                // success, and a write error still finishes the activity without it.
                if (mImgView.getEditedBitmap().compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out)) {
                    setResult(RESULT_OK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * Shows the image fitted to the view; a finger draws a red line, kept in image coordinates.
     */
    public static class IMGView extends View {
        private Bitmap mImage;
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix mMatrix = new Matrix();
        private final Matrix mInverse = new Matrix();

        public IMGView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        void setImage(Bitmap image) {
            mImage = image;
            // The stroke width is in bitmap pixels, about 1% of the longer side: a 4000x3000 image
            // gives 41, which the view's matrix scales down on screen.
            mPaint.setStrokeWidth(Math.max(image.getWidth(), image.getHeight()) / 100f + 1);
            fitImage();
        }

        Bitmap getEditedBitmap() {
            // The copy is a mutable ARGB_8888 bitmap, so drawing the path on it leaves the shown
            // bitmap untouched.
            Bitmap out = mImage.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(out).drawPath(mPath, mPaint);
            return out;
        }

        private void fitImage() {
            // Before layout the width is 0, so nothing is fitted yet; onSizeChanged calls this
            // again once the size is known.
            if (mImage != null && getWidth() > 0) {
                // CENTER scales evenly and centres the image. A 2000x1000 image in a 1000x1000
                // view gets scale 0.5 and a 250 px vertical shift.
                mMatrix.setRectToRect(new RectF(0, 0, mImage.getWidth(), mImage.getHeight()),
                        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
                mMatrix.invert(mInverse);
                invalidate();
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            fitImage();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mImage != null) {
                canvas.concat(mMatrix);
                canvas.drawBitmap(mImage, 0, 0, null);
                canvas.drawPath(mPath, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            // This maps the touch back to bitmap pixels: with the matrix above, touch (500, 500)
            // becomes (1000, 500).
            mInverse.mapPoints(point);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Each press starts a new subpath, so separate strokes are not joined. Other
                // actions, such as UP, only redraw.
                mPath.moveTo(point[0], point[1]);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                mPath.lineTo(point[0], point[1]);
            }
            invalidate();
            // Claiming the event is what keeps MOVE events coming after DOWN.
            return true;
        }
    }
}
