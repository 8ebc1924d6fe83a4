/*
 * Builds the endoscope camera screen: it inflates a portrait or landscape layout, connects its
 * buttons to the shared camera settings singleton, and shows the newest saved photo or video as a
 * rounded thumbnail. Album data arrives through the IExplorerManagerDelegate callbacks of
 * FileDataAcceptAndOperation, which post messages to mHandler so that view updates run on the
 * Looper of the thread that built this view. In landscape, a second panel switches between a photo
 * compare pager and a camera2 preview. The preview opens camera "1" once its TextureView surface
 * is available, then builds a capture session with a JPEG ImageReader and repeats a preview
 * request. Hiding the panel only stops the repeating request; onDestory closes the device and the
 * reader.
 */
package com.valsadex.useeplus.uirelated.funcpage.camerashow.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.conversionutil.DataContants;
import com.valsadex.useeplus.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.filenodeopen.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.resolution.ResolutionChooseAdapter;
import com.valsadex.useeplus.uirelated.otherabout.FunctionSwitch;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.otherabout.view.AutoFitTextureView;
import com.valsadex.useeplus.uirelated.otherabout.view.ValsadexViewPager;
import com.rensabex.OTGCameraHandle.OtgResolution;
import com.rensabex.OtgCameraApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  系统相机内窥镜
 */

public class EndoscopeView extends BaseCameraView implements View.OnClickListener, IExplorerManagerDelegate {
    private RelativeLayout systemCameraSwitchRl;
    private AutoFitTextureView mAutoFitTextureView;
    private ImageView systemCameraSwitchImg;
    private ValsadexViewPager mViewPager;
    protected Context mContext;
    private FileDataAcceptAndOperation mFileDataAcceptAndOperation;
    private RelativeLayout compareRl;
    private TextView conpareNone;
    private boolean isLand;
    /**
     * Message codes switched on in mHandler; each value is distinct, including
     * OPEN_SYSTEM_CAMERA_ERRPR below, so a single handler can tell them apart.
     */
    private static final int GET_ALBUM_DATA_SUSS = 123;
    private static final int GET_ALBUM_DATA_NONE = 124;
    private static final int SHOW_LAST_FILE = 125;
    private static final int SET_LASTFILE = 129;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    /**
     * Newest-first list backing the landscape compare pager; in landscape it holds only photos, in
     * portrait every photo and video node.
     */
    private List<FileNode> mFileList;
    private TextView mScaleCameraTv;
    private TextView mTakePhotoModel, mTakeVideoModel;
    private ImageView resolutionIv;
    private RelativeLayout resolutionRl;
    private ImageView mirrorIv;
    /**
     * Message code that makes mHandler show an "open camera error" toast; posted from every
     * camera2 failure path in this class.
     */
    public static final int OPEN_SYSTEM_CAMERA_ERRPR = 123333;
    /**
     * Receives CameraShowActivity.NOT_SYSTEM_CAMERA_PERMISSION when the CAMERA permission is
     * missing at open time.
     */
    private Handler parrentHandler;

    /**
     * The context must be an Activity, because it is cast to one both here and in initLastFile.
     * The keep-screen-on flag goes on that Activity's window, so it stays on while the window
     * lives.
     */
    public EndoscopeView(@NonNull Context context, Handler parrentHandler, boolean isLand) {
        super(context);
        mContext = context;
        this.isLand = isLand;
        this.parrentHandler = parrentHandler;
        ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initLayout();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Drops queued album and error messages before teardown so none of them touches views
        // after destruction; the camera device and reader are closed afterwards.
        mHandler.removeCallbacksAndMessages(null);
        closeSystemCamera();
    }

    @Override
    public void refreshBitmap() {
        super.refreshBitmap();
        // Counts refreshes on top of the base behaviour; initLastFile(int) takes its own parameter
        // of the same name and does not read this field.
        index++;
    }

    private void initLayout() {
        // The order matters: initData and initListener dereference the views that initView looks
        // up, so swapping the calls would throw a NullPointerException.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View view;
        if (isLand) {
            view = inflate(mContext, R.layout.layout_endscope_view_land, null);
        } else {
            view = inflate(mContext, R.layout.layout_endscope_view, null);
        }
        // Clearing the children first keeps exactly one inflated layout even if this runs again.
        removeAllViews();
        addView(view);

        mBackBtn = view.findViewById(R.id.camera_back_iv);
        mScreeBtn = view.findViewById(R.id.camera_screen_iv);
        mRotateBtn = view.findViewById(R.id.camera_rotate_iv);
        mBwBtn = view.findViewById(R.id.camera_bw_iv);
        mEditing = view.findViewById(R.id.camera_editing_iv);
        mViewPager = view.findViewById(R.id.conpare_viewpage);
        mCameraShow = view.findViewById(R.id.camera_image);
        mBottomBar = view.findViewById(R.id.bottombar);
        mLastFile = view.findViewById(R.id.last_file_img);
        mTakePhotoOrRecorder = view.findViewById(R.id.take_photo_video);

        mTakePhotoModel = view.findViewById(R.id.photo_model_tv);
        mTakeVideoModel = view.findViewById(R.id.video_model_tv);

        mScaleCameraTv = view.findViewById(R.id.scale_camera_img);
        mTakeVideoTimeRl = view.findViewById(R.id.camerashow_take_recode_ll);
        mTakeVideoTimeRl.bringToFront();
        mTakeVideoTime = view.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = view.findViewById(R.id.camera_take_recode_dot);
        conpareNone = view.findViewById(R.id.conpare_none_tv);
        mAutoFitTextureView = view.findViewById(R.id.system_camera_showw);
        systemCameraSwitchRl = view.findViewById(R.id.system_camera_switch_rl);
        systemCameraSwitchImg = view.findViewById(R.id.system_camera_switch_img);
        compareRl = view.findViewById(R.id.compare_rl);
        resolutionIv = view.findViewById(R.id.resolution_iv);
        resolutionRl = view.findViewById(R.id.resolution_rl);
        mirrorIv = view.findViewById(R.id.camera_mirror_iv);
        // A scaleX of -1 mirrors the icon so it matches the stored mirror setting when the view is
        // built.
        mirrorIv.setScaleX(com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().isMirrorSwitch() ? -1 : 1);
    }

    private void initData() {
        // The camera2 switch row shows only in landscape and only when ctype is not 1; the
        // resolution row shows only when ctype is 2.
        if (isLand) {
            if (1 == OtgCameraApi.getInstance().ctype) {
                systemCameraSwitchRl.setVisibility(View.GONE);
            } else {
                systemCameraSwitchRl.setVisibility(View.VISIBLE);
            }
        } else {
            systemCameraSwitchRl.setVisibility(View.GONE);
        }

        if (OtgCameraApi.getInstance().ctype == 2) {
            resolutionRl.setVisibility(View.VISIBLE);
        } else {
            resolutionRl.setVisibility(View.GONE);
        }
        // Applies the mode stored in the base class's isTakePhoto field, which sets the shutter
        // icon and highlights one of the two mode labels.
        functionChange(isTakePhoto);
        mTakePhotoModel.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        mTakeVideoModel.setText(Strings.getString(R.string.App_Take_Video, mContext));
        conpareNone.setText(Strings.getString(R.string.Camera_Compare_Placeholder, mContext));
        if (com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().isBlackWhiteModel()) {
            mBwBtn.setImageResource(R.mipmap.ic_camera_bw);
        } else {
            mBwBtn.setImageResource(R.mipmap.ic_camera_colour);
        }
        // Maps the stored factor to its label: 1.0 gives "1.0X", 0.75 gives "1.5X" and 0.5 gives
        // "2.0X". The comparison is exact, so any other value leaves the label as inflated.
        if (FunctionSwitch.zoomRratios == 1.0f) {
            mScaleCameraTv.setText("1.0X");
        } else if (FunctionSwitch.zoomRratios == 0.75f) {
            mScaleCameraTv.setText("1.5X");
        } else if (FunctionSwitch.zoomRratios == 0.50f) {
            mScaleCameraTv.setText("2.0X");
        }
    }

    int index = 0;

    /**
     * Loads the file at the given position into the thumbnail. When a load fails it posts
     * SET_LASTFILE carrying the next position, so a failure at 0 posts 1. A position at or past
     * the list size does nothing.
     */
    private void initLastFile(int index) {
        // Glide refuses to start a load for an Activity that is finishing or destroyed, so both
        // states are checked before Glide.with.
        if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            if (index < mFileList.size())
                Glide.with(mContext).load(mFileList.get(index).getmFilePath()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(UtilTools.dp2px(mContext, 9)))).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        // Any SET_LASTFILE message still pending is removed first, so only the
                        // newest retry position stays queued.
                        mHandler.removeMessages(SET_LASTFILE);
                        mHandler.sendMessage(mHandler.obtainMessage(SET_LASTFILE, index + 1));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Returning false in both callbacks lets Glide carry on with its default
                        // handling, placing the drawable or the error on the target.
                        return false;
                    }
                }).into(mLastFile);
        }
    }

    private void initLastFile(String filePath) {
        // An empty or null path skips the load, so the previous thumbnail stays in place.
        if (!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed() && !TextUtils.isEmpty(filePath)) {
            Glide.with(mContext).load(filePath).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(UtilTools.dp2px(mContext, 9)))).into(mLastFile);
        }
    }

    /**
     * Overrides dispatchMessage to switch on msg.what directly; a code with no case here is
     * ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            switch (msg.what) {
                case GET_ALBUM_DATA_SUSS:
                    // The pager is rebuilt only in landscape, using mFileList as already sorted by
                    // acceptFileListDataSuccful.
                    if (isLand) {
                        mViewPager.setVisibility(View.VISIBLE);
                        conpareNone.setVisibility(View.GONE);
                        mPhotoPreviewAdapter = new PhotoPreviewAdapter(mContext, mFileList, true);
                        mViewPager.setAdapter(mPhotoPreviewAdapter);
                    }
                    break;
                case GET_ALBUM_DATA_NONE:
                    // obj is a Boolean. False means no files were found at all, so the thumbnail
                    // is cleared; true means files exist but the landscape photo list is empty, so
                    // the thumbnail set by SHOW_LAST_FILE is kept.
                    if (!(Boolean) msg.obj) {
                        Glide.with(mContext).clear(mLastFile);
                    }
                    if (isLand) {
                        mViewPager.setVisibility(View.GONE);
                        conpareNone.setVisibility(View.VISIBLE);
                    }
                    break;
                case SHOW_LAST_FILE:
                    String filePath = (String) msg.obj;
                    initLastFile(filePath);
                    break;
                case OPEN_SYSTEM_CAMERA_ERRPR:
                    Toast.makeText(mContext, "open camera error", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void initListener() {
        mRotateBtn.setOnClickListener(this);
        mBwBtn.setOnClickListener(this);
        mScreeBtn.setOnClickListener(this);
        mTakePhotoModel.setOnClickListener(this);
        mTakeVideoModel.setOnClickListener(this);
        mScaleCameraTv.setOnClickListener(this);
        systemCameraSwitchImg.setOnClickListener(this);
        resolutionIv.setOnClickListener(this);
        mirrorIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.camera_rotate_iv:
                if (!isLand) {
                    mCameraShow.setImageBitmap(null);
                    // In portrait the current frame is cleared and the scale type is chosen from
                    // the rotation before it advances: at 90 or 270 the image is fitted, otherwise
                    // it is cropped.
                    if (com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().getRotating() == 90 || com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().getRotating() == 270) {
                        mCameraShow.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        mCameraShow.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().setRotating();
                break;
            case R.id.camera_bw_iv:
                // The icon is set for the mode being switched to: leaving black-and-white shows
                // the colour icon. This matches initData, where the black-and-white mode shows the
                // bw icon.
                boolean isBw = com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().isBlackWhiteModel();
                if (isBw) {
                    mBwBtn.setImageResource(R.mipmap.ic_camera_colour);
                } else {
                    mBwBtn.setImageResource(R.mipmap.ic_camera_bw);
                }
                com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().changeBlackWhiteModel(!isBw);
                break;
            case R.id.camera_mirror_iv:
                boolean isMirror = com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().isMirrorSwitch();
                isMirror = !isMirror;
                // The icon's scaleX follows the new state, -1 when mirrored and 1 otherwise,
                // matching initView.
                v.setScaleX(isMirror ? -1 : 1);
                com.valsadex.useeplus.logicrelated.camera.CameraManager.getInstance().mirrorSwitch(isMirror);
                break;
            case R.id.scale_camera_img:
                changeRatios(true);
                break;
            case R.id.system_camera_switch_img:
                // The preview container's visibility is the toggle state. When it is gone, the
                // preview is shown, the compare panel is hidden and the camera starts or resumes;
                // otherwise the panels swap back and only the repeating request stops.
                View parent = (View) mAutoFitTextureView.getParent();
                boolean isGone = parent.getVisibility() == View.GONE;
                if (isGone) {
                    systemCameraSwitchImg.setImageResource(R.mipmap.ic_open_system_camera_icon);
                    compareRl.setVisibility(View.GONE);
                    parent.setVisibility(View.VISIBLE);
                    initSystemCamera();
                } else {
                    systemCameraSwitchImg.setImageResource(R.mipmap.ic_close_system_camera_icon);
                    parent.setVisibility(View.GONE);
                    compareRl.setVisibility(View.VISIBLE);
                    stopSystemCamera();
                }
                break;
            case R.id.photo_model_tv:
                functionChange(true);
                break;
            case R.id.video_model_tv:
                functionChange(false);
                break;
            case R.id.resolution_iv:
                // The supported-size string is parsed into a list, and the popup opens only when
                // the string is non-empty and yields at least one entry.
                String resolutionStr = OtgCameraApi.getInstance().GetSupportedSize();
                if (!TextUtils.isEmpty(resolutionStr)) {
                    List<OtgResolution> list = UtilTools.getSupportedSize(resolutionStr);
                    if (!list.isEmpty()) {
                        showResolutionPop(list);
                    }
                }
                break;
        }
    }

    PopupWindow popupWindow;

    /**
     * Lists the resolutions with the current one passed to the adapter. A tap dismisses the popup
     * and applies the size on a new background thread, so the call to SetPreviewSize does not run
     * on the UI thread.
     */
    private void showResolutionPop(List<OtgResolution> list) {
        View view = View.inflate(mContext, R.layout.popupwindow_resolution, null);
        ListView listView = view.findViewById(R.id.pop_resolution_lv);
        ResolutionChooseAdapter adapter = new ResolutionChooseAdapter(mContext, OtgCameraApi.getInstance().GetResolutin(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // The lambda reads the popupWindow field when tapped; the field is assigned below,
            // before the popup can be shown or tapped.
            popupWindow.dismiss();
            new Thread(() -> {
                OtgResolution resolution = list.get(position);
                OtgCameraApi.getInstance().SetPreviewSize(resolution.wWidth, resolution.wHeight, resolution.type);
            }).start();
        });

        popupWindow = new PopupWindow(view,
                AppSrceenInfo.getInstance().dip2px(mContext, 120), ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置可触摸
        popupWindow.setTouchable(true);
        //设置点击外部可以消失
        popupWindow.setOutsideTouchable(true);
        // The x offset is -50dp plus half the anchor's measured width; at density 2 with a 48px
        // anchor that is -100 + 24 = -76px.
        popupWindow.showAsDropDown(resolutionIv, -AppSrceenInfo.getInstance().dip2px(mContext, 50) + resolutionIv.getMeasuredWidth() / 2, 0);
    }

    @Override
    public void changeRatios(boolean isZoom) {
        LogWD.writeMsg(this, 2, "zoomRratios：" + FunctionSwitch.zoomRratios);
        // Cycles the zoom factor 1 → 0.75 → 0.5 → 1 and shows labels 1.5X, 2.0X and 1.0X. The
        // tests are exact, so a value outside these three is left unchanged.
        if (FunctionSwitch.zoomRratios == 1) {
            FunctionSwitch.zoomRratios = 0.75f;
            mScaleCameraTv.setText("1.5X");
        } else if (FunctionSwitch.zoomRratios == 0.75f) {
            FunctionSwitch.zoomRratios = 0.50f;
            mScaleCameraTv.setText("2.0X");
        } else if (FunctionSwitch.zoomRratios == 0.50f) {
            FunctionSwitch.zoomRratios = 1.0f;
            mScaleCameraTv.setText("1.0X");
        }
        LogWD.writeMsg(this, 2, "zoomRratios：" + FunctionSwitch.zoomRratios);
    }

    @Override
    public void functionChange(boolean isTakePhoto) {
        // Video mode shows the video shutter icon and dims the photo label; photo mode does the
        // reverse. The flag is stored last, so the base class sees the new mode.
        if (!isTakePhoto) {
            mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_video_mode);
            mTakePhotoModel.setTextColor(getResources().getColor(R.color.appwhite_transparent50));
            mTakeVideoModel.setTextColor(getResources().getColor(R.color.appwhite));
        } else {
            mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_photo_mode);
            mTakePhotoModel.setTextColor(getResources().getColor(R.color.appwhite));
            mTakeVideoModel.setTextColor(getResources().getColor(R.color.appwhite_transparent50));
        }
        this.isTakePhoto = isTakePhoto;
    }

    @Override
    public void startRecoderUI() {
        super.startRecoderUI();
        // While recording, the mode labels, screenshot, thumbnail, rotate and black-and-white
        // controls are disabled; stopRecoderUI re-enables the same set.
        mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_video_record_mode);
        mTakePhotoModel.setEnabled(false);
        mTakeVideoModel.setEnabled(false);
        mScreeBtn.setEnabled(false);
        mLastFile.setEnabled(false);
        mRotateBtn.setEnabled(false);
        mBwBtn.setEnabled(false);
    }

    @Override
    public void stopRecoderUI() {
        super.stopRecoderUI();
        mTakePhotoOrRecorder.setImageResource(R.mipmap.ic_video_mode);
        mTakePhotoModel.setEnabled(true);
        mTakeVideoModel.setEnabled(true);
        mScreeBtn.setEnabled(true);
        mLastFile.setEnabled(true);
        mRotateBtn.setEnabled(true);
        mBwBtn.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        LogWD.writeMsg(this, 16, "EndoscopeView  onResume");
        // The album is re-queried on every resume, so files saved or deleted while the screen was
        // paused appear in the thumbnail and pager.
        onRefreshAlbum();
    }

    @Override
    public void onRefreshAlbum() {
        super.onRefreshAlbum();
        LogWD.writeMsg(this, 16, "EndoscopeView  onRefreshAlbum");
        // A new loader is made on each refresh, asking for photos and videos (a bit mask) at
        // normal thread priority. Results come back through acceptFileListDataSuccful or
        // acceptFileListDataError.
        mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(EndoscopeView.this, FileNode.FILE_TYPE_PHOTO | FileNode.FILE_TYPE_VIDEO, Thread.NORM_PRIORITY);
        mFileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(AppPathInfo.getSaveCameraDataPath2AndroidO(), DataContants.CURRENT_SORT_TYPE, false);


    }

    /**
     * These two callbacks are required by IExplorerManagerDelegate; file operation results are not
     * used by this view.
     */
    @Override
    public void operationError(int eventCode, int errcode) {

    }

    @Override
    public void operationSuccful(int eventCode) {

    }

    @Override
    public void saveFileFinish(String filePath, boolean isPhoto) {

        // An empty path means nothing was saved, so the thumbnail is cleared; otherwise the new
        // file becomes the thumbnail.
        if (TextUtils.isEmpty(filePath)) {
            Glide.with(mContext).clear(mLastFile);
        } else {
            initLastFile(filePath);
            if (isLand) {
                if (isPhoto) {
                    mViewPager.setVisibility(View.VISIBLE);
                    conpareNone.setVisibility(View.GONE);
                    FileNode fn = new FileNode();
                    LocalConversionUtil.file2FileNode(new File(filePath), fn);
                    if (mFileList == null) {
                        mFileList = new ArrayList<>();
                    }
                    // New photos go to position 0, which keeps the list newest-first like the
                    // reversed sort in acceptFileListDataSuccful.
                    mFileList.add(0, fn);
                    if (mPhotoPreviewAdapter == null) {
                        mPhotoPreviewAdapter = new PhotoPreviewAdapter(mContext, mFileList, true);
                    } else {
                        mPhotoPreviewAdapter.setFileNodeArray(mFileList);
                    }
                    // The adapter is set again even when it is reused, so the pager rebinds to the
                    // list after the insertion.
                    mViewPager.setAdapter(mPhotoPreviewAdapter);
                }
            }
        }
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodeList) {
        if (fileNodeList != null && fileNodeList.size() > 0) {
            // The thumbnail always uses the first node of the full list, photo or video,
            // regardless of orientation.
            mHandler.sendMessage(mHandler.obtainMessage(SHOW_LAST_FILE, fileNodeList.get(0).getmFilePath()));
        }
        // Landscape keeps only photos for the compare pager, taken from the loader's array
        // manager; portrait uses every file.
        if (isLand) {
            mFileList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getmPhotoFileList();
        } else {
            mFileList = fileNodeList;
        }
        if (mFileList != null && mFileList.size() > 0) {
            // Sorting by FileNode's natural order and then reversing gives a descending list, so
            // index 0 is the last item in that order.
            Collections.sort(mFileList);
            Collections.reverse(mFileList);
            mHandler.sendEmptyMessage(GET_ALBUM_DATA_SUSS);
        } else {
            // Example: in landscape with three videos and no photos, SHOW_LAST_FILE is posted for
            // the first video, then GET_ALBUM_DATA_NONE with true. The thumbnail stays and the
            // placeholder text shows. Both messages go through one queue, so they run in the order
            // posted.
            if (fileNodeList != null && fileNodeList.size() > 0) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_ALBUM_DATA_NONE, true));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(GET_ALBUM_DATA_NONE, false));
            }

        }
    }


    @Override
    public void acceptFileListDataError(int errcode) {
        LogWD.writeMsg(this, 2, "acceptFileListDataSuccful() errcode: " + errcode);
        // A query failure is treated like an empty album: the thumbnail is cleared and, in
        // landscape, the placeholder text is shown.
        mHandler.sendMessage(mHandler.obtainMessage(GET_ALBUM_DATA_NONE, false));
    }


//     ===================================系统相机==========================================


    private CaptureRequest previewRequest;
    /**
     * The session and its built preview request are kept, so initSystemCamera can restart the
     * preview without reopening the device.
     */
    private CameraCaptureSession captureSession;
    private CameraDevice cameraDevice;
    /**
     * Created lazily from the system service on the first open; a non-null value marks that a
     * surface listener was already attached.
     */
    private CameraManager manager;
    private ImageReader imageReader;
    private Size previewSize;
    /**
     * The fixed camera id passed to both getCameraCharacteristics and openCamera.
     */
    private String mCameraId = "1";

    /**
     * Orders sizes by pixel area. The multiplication is done in long to avoid int overflow, and
     * signum turns the long difference into -1, 0 or 1: 4000x3000 (12,000,000) against 1920x1080
     * (2,073,600) gives 1.
     */
    static class CompareSizesByArea implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    private void initSystemCamera() {
        // Three cases: with an open device and session, the stored request is repeated again;
        // before the first open, only the surface listener is attached and the open waits for
        // onSurfaceTextureAvailable; otherwise the camera is opened again through the permission
        // check.
        if (cameraDevice != null && captureSession != null) {
            //重新启动系统相机预览
            Log.d("EndoscopeView", "重启系统相机预览");
            try {
                captureSession.setRepeatingRequest(previewRequest, null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        } else if (manager == null) {
            Log.d("EndoscopeView", "第一次启动系统相机 ");
            mAutoFitTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
            mAutoFitTextureView.setmIsOffsetEable(false);
        } else {
            Log.d("EndoscopeView", "已启动过系统相机 判断是否有权限");
            getSystemCameraPermissionEnd();
        }
    }

    @Override
    public void getSystemCameraPermissionEnd() {
        super.getSystemCameraPermissionEnd();
        try {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.d("EndoscopeView", "没有相机权限");
                parrentHandler.sendEmptyMessage(CameraShowActivity.NOT_SYSTEM_CAMERA_PERMISSION);
                return;
            }
            manager.openCamera(mCameraId, stateCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }

    private void stopSystemCamera() {
        // Does nothing when no session was configured; otherwise it only stops the repeating
        // request, leaving the device and session open for a quick restart.
        if (captureSession == null) {
            return;
        }
        try {
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void closeSystemCamera() {
        // Each resource is closed once and nulled, so a second call does nothing.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    private void openCamera(int width, int height) {
        // Outputs are set up first, so imageReader and previewSize exist before onOpened builds
        // the session.
        setUpCameraOutputs(width, height);
        if (manager == null) {
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            // Both the permission check and the failure handling match
            // getSystemCameraPermissionEnd, so either open path reports errors the same way.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                parrentHandler.sendEmptyMessage(CameraShowActivity.NOT_SYSTEM_CAMERA_PERMISSION);
                return;
            }
            manager.openCamera(mCameraId, stateCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }

    private void setUpCameraOutputs(int width, int height) {
        if (manager == null) {
            manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(mCameraId);
            // If the stream map is missing, the NullPointerException handler below posts the same
            // camera error message.
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            //相机提供的可用于捕捉静态照片的预览大小   选择一个照片文件的分辨率来作为相机的采集分辨率
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new CompareSizesByArea());
            // On this model, or when the largest JPEG width is above 4160, the reader takes the
            // view's size instead of the largest JPEG size. Two buffers are allowed in either
            // case.
            // A reader from an earlier open is closed before it is replaced.
            if (imageReader != null) imageReader.close();
            if ("ANA-AN00".equals(Build.MODEL) || largest.getWidth() > 4160) {
                imageReader = ImageReader.newInstance(mAutoFitTextureView.getWidth(), mAutoFitTextureView.getHeight(), ImageFormat.JPEG, 2);
            } else {
                imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
            }
            // The width and height come from the surface callback; the chosen size later becomes
            // the SurfaceTexture buffer size in createCameraPreviewSession.
            previewSize = getOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }catch (NullPointerException e) {
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }

    //选择最佳的匹配尺寸
    private Size getOptimalSize(Size[] choices, int width, int height) {
        // Picks the output size whose aspect ratio best matches the view. The view's ratio is
        // taken as its long side over its short side, like each candidate's width/height, so a
        // 1920x1080 (landscape) or 1080x1920 view gives 1920/1080 ≈ 1.778, and a 1920x1080 size
        // gives 1.778, a difference of 0. Returns null when choices is empty.
        double targetRatio = (double) Math.max(width, height) / Math.min(width, height);

        Size optimalSize = null;
        double minRatioDiff = Double.MAX_VALUE;

        // For a non-zero height, the first candidate always takes the first branch, since any
        // finite difference is below Double.MAX_VALUE, so optimalSize is set before the tie test
        // reads it.
        for (Size size : choices) {
            double ratio = (double) size.getWidth() / size.getHeight();
            double ratioDiff = Math.abs(targetRatio - ratio);
            // 比例相同时取较小的尺寸
            if (ratioDiff < minRatioDiff || (ratioDiff == minRatioDiff && size.getWidth() < optimalSize.getWidth() && size.getHeight() < optimalSize.getHeight())) {
                // Example with target 1.778: 1920x1080 (difference 0) is taken, then 1280x720
                // (also 0, and smaller in both sides) replaces it, while 640x480 (ratio 1.333,
                // difference 0.444) never wins.
                optimalSize = size;
                minRatioDiff = ratioDiff;
            }
        }

        return optimalSize;
    }

    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The first open is driven here, using the size the TextureView reports when its
            // surface is ready.
            openCamera(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {//当摄像头被打开时激发该方法
            Log.d("EndoscopeView", "摄像头被打开时激发该方法 onOpened");
            // The device is stored before the session is built, because createCameraPreviewSession
            // and its onConfigured check read this field.
            cameraDevice = camera;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            Log.d("EndoscopeView", "system camera  onDisconnected");
            // On disconnect or error the device is closed and the field nulled, so a session
            // configured later sees null and is not stored.
            camera.close();
            cameraDevice = null;

        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.d("EndoscopeView", "system camera  onError");
            camera.close();
            cameraDevice = null;
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    };

    private void createCameraPreviewSession() {
        try {
            // Returns silently if the surface is not ready yet, leaving the device open with no
            // session.
            SurfaceTexture texture = mAutoFitTextureView.getSurfaceTexture();
            if (texture == null) {
                Log.d("EndoscopeView", "texture null");
                return;
            }
            // Sizing the buffer to previewSize makes the frames keep the aspect ratio chosen by
            // getOptimalSize.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            // The session is configured with both the preview surface and the JPEG reader's
            // surface, while the preview request targets only the preview surface.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device may have been closed and nulled between the request and this
                    // callback, in which case the session is not kept.
                    if (null == cameraDevice) {
                        Log.d("EndoscopeView", "cameraDevice null");
                        return;
                    }
                    captureSession = session;
                    try {
                        // 设置连续自动对焦
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        // 设置自动曝光模式
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                        // 显示预览
                        previewRequest = previewRequestBuilder.build();
                        // previewRequest is kept so initSystemCamera can start this same request
                        // again after stopSystemCamera.
                        captureSession.setRepeatingRequest(previewRequest, null, null);
                    } catch (CameraAccessException e) {
                        Log.d("EndoscopeView", "CameraAccessException: " + e.toString());
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        Log.d("EndoscopeView", "IllegalStateException: " + e.toString());
                        e.printStackTrace();
                    } catch (Exception e) {
                        Log.d("EndoscopeView", "Exception: " + e.toString());
                        e.printStackTrace();
                    }
                }


                // If configuration fails and no session was stored before, captureSession stays
                // null, so the next toggle reopens the camera through
                // getSystemCameraPermissionEnd.
                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {

                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            // A CameraAccessException from building the request or session shows the same error
            // toast as a failed open.
            mHandler.sendEmptyMessage(OPEN_SYSTEM_CAMERA_ERRPR);
        }
    }


}
