package com.valsadex.useeplus.logicrelated.encoder;

import android.graphics.Bitmap;

import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.ImgUtil;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records the frames it is handed into an H.264 MP4 (jcodec). Start, frames and stop run in order
 * on one encoder thread; frames that arrive while more than MAX_PENDING wait are dropped.
 */
public class RecodeInstans {
    private static final RecodeInstans instance = new RecodeInstans();
    private static final int MAX_PENDING = 8;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AtomicInteger mPending = new AtomicInteger();
    private AndroidSequenceEncoder mEncoder;
    private RecodeEndInterface mRecodeEnd;
    private String mMp4FilePath;
    private int mWidth, mHeight;

    public interface RecodeEndInterface {
        void recoderEnd(String mMp4FilePath);

        void initMediaCodecFaild(int mOpenType, int width, int height, int fps);
    }

    public static RecodeInstans getInstance() {
        return instance;
    }

    public void startRecording(RecordParams params, int width, int height, int fps, RecodeEndInterface recodeEnd) {
        mExecutor.execute(() -> {
            mRecodeEnd = recodeEnd;
            mMp4FilePath = params.getRecordPath() + ".mp4";
            // H.264 frames have even sides.
            mWidth = width & ~1;
            mHeight = height & ~1;
            try {
                mEncoder = AndroidSequenceEncoder.createSequenceEncoder(new File(mMp4FilePath), fps);
            } catch (Exception e) {
                LogWD.writeMsg(e);
                mEncoder = null;
                recodeEnd.initMediaCodecFaild(0, width, height, fps);
            }
        });
    }

    /** One frame, scaled to the recording size. */
    public void setFram(Bitmap bitmap) {
        if (mPending.get() >= MAX_PENDING) return;
        mPending.incrementAndGet();
        mExecutor.execute(() -> {
            mPending.decrementAndGet();
            if (mEncoder == null) return;
            try {
                Bitmap frame = bitmap;
                if (frame.getWidth() != mWidth || frame.getHeight() != mHeight)
                    frame = ImgUtil.zoomBitmapNoRecyled(bitmap, mWidth, mHeight);
                mEncoder.encodeImage(frame);
            } catch (Exception e) {
                LogWD.writeMsg(e);
            }
        });
    }

    /** Finishes the file, then hands its path to recoderEnd. */
    public void stopRecording() {
        mExecutor.execute(() -> {
            if (mRecodeEnd == null) return;
            try {
                if (mEncoder != null) mEncoder.finish();
            } catch (Exception e) {
                LogWD.writeMsg(e);
            }
            mEncoder = null;
            RecodeEndInterface recodeEnd = mRecodeEnd;
            mRecodeEnd = null;
            recodeEnd.recoderEnd(mMp4FilePath);
        });
    }
}
