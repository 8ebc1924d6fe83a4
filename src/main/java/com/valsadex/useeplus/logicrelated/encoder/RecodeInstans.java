package com.valsadex.useeplus.logicrelated.encoder;

import android.graphics.Bitmap;

import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.ImgUtil;

import org.jcodec.api.transcode.PixelStore;
import org.jcodec.api.transcode.SinkImpl;
import org.jcodec.api.transcode.VideoFrameWithPacket;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.BitmapUtil;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records the frames it is handed into an H.264 MP4 (jcodec). Start, frames and stop run in order
 * on one encoder thread; frames that arrive while more than MAX_PENDING wait are dropped. Each
 * written frame lasts from the time it arrived until the next written one arrived (the last one
 * until the stop), so the video is as long as the recording whatever rate the encoder keeps up.
 */
public class RecodeInstans {
    private static final RecodeInstans instance = new RecodeInstans();
    private static final int MAX_PENDING = 8;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AtomicInteger mPending = new AtomicInteger();
    private SinkImpl mEncoder;
    // The frame waiting for the next one, which ends it; times are System.nanoTime().
    private Picture mLast;
    private long mLastTime, mFirstTime;
    private int mFrameNo;
    private RecodeEndInterface mRecodeEnd;
    private String mMp4FilePath;
    private int mWidth, mHeight;

    public interface RecodeEndInterface {
        void recoderEnd(String mp4FilePath);

        void initMediaCodecFaild(int openType, int width, int height, int fps);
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
                mEncoder = SinkImpl.createWithStream(NIOUtils.writableChannel(new File(mMp4FilePath)), Format.MOV, Codec.H264, null);
                mEncoder.init();
                mLast = null;
                mFrameNo = 0;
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
        long arrived = System.nanoTime();
        mExecutor.execute(() -> {
            mPending.decrementAndGet();
            if (mEncoder == null) return;
            try {
                Bitmap frame = bitmap;
                if (frame.getWidth() != mWidth || frame.getHeight() != mHeight)
                    frame = ImgUtil.zoomBitmapNoRecyled(bitmap, mWidth, mHeight);
                Picture yuv = Picture.create(mWidth, mHeight, mEncoder.getInputColor());
                ColorUtil.getTransform(ColorSpace.RGB, yuv.getColor()).transform(BitmapUtil.fromBitmap(frame), yuv);
                writeLast(arrived);
                mLast = yuv;
                mLastTime = arrived;
            } catch (Exception e) {
                LogWD.writeMsg(e);
            }
        });
    }

    /** Writes the waiting frame, in milliseconds from the first frame, lasting until the given time. */
    private void writeLast(long until) throws IOException {
        if (mLast == null) return;
        if (mFrameNo == 0) mFirstTime = mLastTime;
        long pts = (mLastTime - mFirstTime) / 1000000, end = (until - mFirstTime) / 1000000;
        mEncoder.outputVideoFrame(new VideoFrameWithPacket(Packet.createPacket(null, pts, 1000,
                Math.max(1, end - pts), mFrameNo++, Packet.FrameType.KEY, null), new PixelStore.LoanerPicture(mLast, 0)));
        mLast = null;
    }

    /** Finishes the file, then hands its path to recoderEnd. */
    public void stopRecording() {
        long stopped = System.nanoTime();
        mExecutor.execute(() -> {
            if (mRecodeEnd == null) return;
            try {
                if (mEncoder != null) {
                    writeLast(stopped);
                    mEncoder.finish();
                }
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
