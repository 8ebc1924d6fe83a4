/*
 * Shows a swipeable full-screen pager of photos with a horizontal thumbnail strip kept in step
 * with it, top and bottom bars that a tap hides or shows, and delete, share and edit actions. The
 * list comes from the FileNodeOpenInstance singleton and is copied into fileArray, and both
 * adapters are handed that same list instance. Page changes go through onPageSelected, which
 * updates mCurrPosition, the thumbnail highlight, the strip's centring and the counter. Thumbnail
 * taps and user drags of the strip move the pager back the other way. Asynchronous results come
 * back as messages on mHandler: dialog confirmation, delete completion, camera frames and the
 * media scan of an edited image. Deletion and editing both end by changing the shared list and
 * then reloading or extending fileArray from it.
 */
package com.valsadex.useeplus.uirelated.filenodeopen.photopreview;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.uirelated.filenodeopen.FileNodeDeleteHandler;
import com.valsadex.useeplus.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.useeplus.uirelated.filenodeopen.photopreview.adapter.HorizontalThumbAdapter;
import com.valsadex.useeplus.uirelated.filenodeopen.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.useeplus.uirelated.filenodeopen.photopreview.view.CustomRecycleView;
import com.valsadex.useeplus.uirelated.filenodeopen.photopreview.view.ScrollSpeedLinearLayoutManager;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.dialog.GeneralDialog;
import me.alnerix.imaging.IMGConstants;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.otherabout.view.ValsadexViewPager;
import com.valsadex.useeplus.uirelated.otherabout.view.TransformativeImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.alnerix.imaging.IMGCache;
import me.alnerix.imaging.IMGEditActivity;

/**
 * 照片预览
 */

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        PhotoPreviewAdapter.onPhotoViewClickListener, HorizontalThumbAdapter.onThumbViewClickListener, FileNodeDeleteHandler.IDeleteResultDelegate {
    /**
     * Message codes switched on in mHandler. The handler also acts on code 103 (scan of an edited
     * image finished) and on GeneralDialog.CONFIRM.
     */
    private final static int DELETE_FILE_FINISH = 0X0001;
    private final static int HIDE_BOTTOM_KEYBAR = 0X0000;
    public static final int CAMERA_DATA_ACCEPT = 0X0078;
    public static final int TAKE_PHOTO_BACK = 0X0079;

    private ValsadexViewPager mViewPage;

    private RelativeLayout mTopBar;
    private ImageView mTopBack;
    private TextView mTopCounter;
    private ImageView mTopEdit;

    private RelativeLayout mBottomBar;
    private RelativeLayout mBottomLayout;
    private LinearLayout mBottomDelete;
    private ImageView mBottomDeleteImage;
    private TextView mBottomDeleteText;
    private LinearLayout mBottomShare;
    private ImageView mBottomShareImage;
    private TextView mBottomShareText;

    private CustomRecycleView mCustomRecycleView;
    private TransformativeImageView mCameraShowView;
    private RelativeLayout mCompareShowRl;
    private ImageView mCameraTake;

    //底部下载按钮
    private LinearLayout mBottomDownLoadLl;
    private ImageView mBottomDownLoadImg;

    /**
     * Created on first confirmed delete in startDetleteFile and reused for later deletes.
     */
    private FileNodeDeleteHandler mFileNodeDeleteHandler;
    private PhotoPreviewAdapter photoPreviewAdapter;
    private HorizontalThumbAdapter horizontalThumbAdapter;
    /**
     * Index into fileArray of the photo on screen. It is seeded from the open index, then set by
     * onPageSelected, and clamped in reflashData2Delete after a delete shrinks the list.
     */
    private int mCurrPosition;
    private SpUtils spUtils;
    /**
     * The activity's own copy of the shared picture list. initData passes this same instance to
     * both adapters, and the refresh methods fill it from FileNodeOpenInstance again.
     */
    private LinkedList<FileNode> fileArray = new LinkedList<>();
    private boolean isHideBar = false; //顶部和底部是否隐藏
    /**
     * Last camera frame shown in landscape. A tap on the take button does anything only while this
     * is non-null.
     */
    private Bitmap mBitmap;
    //需要删除的文件
    private FileNode needDeleteFileNode;
    private ScrollSpeedLinearLayoutManager linearLayoutManager;
    /**
     * Request code 1001, matched in onActivityResult for the system's write-permission dialog.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x3E9;
    /**
     * Content URIs handed to createWriteRequest. After the user grants access, each one is deleted
     * through the content resolver. It is cleared at the start of every request.
     */
    private List<Uri> deleteUris = new ArrayList<Uri>();
    private String photoEditPath;
    private MediaScannerConnection mMediaScanner;
    /**
     * Overrides dispatchMessage, so every message sent here goes through this switch on the
     * handler's thread whichever thread sent it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case DELETE_FILE_FINISH://删除完文件
                    // msg.obj is unboxed as a Boolean. A DELETE_FILE_FINISH message without a
                    // Boolean object would throw here.
                    boolean isSuccess = (boolean) msg.obj;
                    UtilTools.showResultToast(PhotoPreviewActivity.this,isSuccess);
                    //更新数据
                    reflashData2Delete();
                    break;
                case HIDE_BOTTOM_KEYBAR:
                    hideBottomUIMenu();
                    break;
                // Sent by connectionClient once the media scan of the edited file completes.
                case 103://编辑图片扫描完成后刷新
                    reflashData2Edit();
                    break;
                case CAMERA_DATA_ACCEPT://照相通知
                    // Frames are only shown in landscape. In portrait they are dropped and mBitmap
                    // keeps its previous value.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                        Bitmap bitmap = (Bitmap) msg.obj;
                        mBitmap = bitmap;
                        LogWD.writeMsg(this,2,"显示 bitmap："+ bitmap);
                        mCameraShowView.setImageBitmap(bitmap);
                    }
                    break;
                case TAKE_PHOTO_BACK://拍照返回成功提示
                    boolean showResult = (boolean) msg.obj;
                    UtilTools.showResultToast(PhotoPreviewActivity.this,showResult);
                    break;
                // deleteFile gives this handler to the confirmation dialog, so this branch runs
                // only after the user confirms.
                case GeneralDialog.CONFIRM://确认删除后开始删除
                    startDetleteFile();
                    break;
                default:
                    break;
            }
        }
    };

    /**
      * 功能：点击事件处理
      * 参数：
      * 返回：
      */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_preview_back://返回
                finish();
                break;
            case R.id.photo_preview_edit://编辑图片
                photoEditing();
                break;
            case R.id.file_bottom_delete://删除文件
                // Guards against an empty list or an index left past the end. For 3 items, only
                // indices 0 to 2 pass.
                if (mCurrPosition <= fileArray.size() - 1 && mCurrPosition >= 0) {
                    deleteFile();
                }
                break;
            case R.id.file_bottom_share://分享文件
                if (mCurrPosition <= fileArray.size() - 1 && mCurrPosition >= 0) {
                    shareFile(fileArray.get(mCurrPosition));
                }
                break;
            // Tapping the camera preview toggles the bars the same way a tap on a photo does.
            case R.id.photo_camera_show://比例显示
                toggleBars();
                break;
            case R.id.photo_camera_take://拍照
                if (mBitmap != null) {
                    takePhoto();
                }
                break;
        }
        // Runs after every click, whatever view was tapped. It re-hides the navigation bar that
        // dialogs or touches may have brought back, 200 ms later.
        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 200);
    }

    /**
      * 功能：编辑图片
      * 参数：
      * 返回：
      */
    private void photoEditing(){
        // Builds a file name of the form Photo_<time>.png, with every colon in the time string
        // replaced by an underscore so the name has none.
        Intent intent = new Intent(this, IMGEditActivity.class);
        StringBuilder photoEditNameSB = new StringBuilder();
        String currentTime = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
        photoEditNameSB.append("Photo_");
        photoEditNameSB.append(currentTime);
        photoEditNameSB.append(".png");
        // The full path is kept in a field because the media scan and reflashData2Edit read
        // it after the editor returns.
        photoEditPath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator +
                photoEditNameSB.toString();
        try {
            // The source image reaches the editor through the static IMGCache.cacheBitmap rather
            // than the intent, with EXTRA_IMAGE_BITMAP set to true. If reading the file or
            // fetching the index throws, the catch swallows it and the editor is not started.
            IMGCache.cacheBitmap = ImgUtil.readBitMap(fileArray.get(mCurrPosition).getmFilePath());
            intent.putExtra(IMGConstants.EXTRA_IMAGE_BITMAP, true);
            intent.putExtra(IMGConstants.EXTRA_IMAGE_SAVE_FILE_NAME, photoEditNameSB.toString());
            intent.putExtra(IMGConstants.EXTRA_IMAGE_SAVE_DIR, "UseePlus");
            intent.putExtra(IMGConstants.EXTRA_IMAGE_SAVE_PATH, photoEditPath);
            // Request code 1210 is matched in onActivityResult, which starts the media scan of
            // photoEditPath.
            startActivityForResult(intent, 1210);
        } catch (Exception e) {
           e.printStackTrace();
        }

    }


    /**
      * 功能：设置底部栏的宽度
      * 参数：
      * 返回：
      */
    private void setBottomBarWidth(boolean isFull){
        //横屏和竖屏一样
        ViewGroup.LayoutParams lp = mBottomBar.getLayoutParams();
        // Full width uses the whole display width; otherwise half is used, so a 1080 px display
        // gives 540 px.
        Display display = getWindowManager().getDefaultDisplay();
        if(isFull){
            lp.width = display.getWidth();
        }else {
            lp.width = (int) (display.getWidth() * 0.5);
        }
        mBottomBar.setLayoutParams(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the navigation bar 100 ms after the activity becomes visible, once the window is
        // ready.
        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 100);
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键
        View v = this.getWindow().getDecorView();
        // HIDE_NAVIGATION removes the navigation bar. IMMERSIVE_STICKY lets an edge swipe show it
        // briefly without clearing the flags.
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered first. initView must run before initData, which fills the
        // views it finds. initListener comes last because it uses the adapters that initData
        // creates, which are still null before then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        SystemUtil.setTransparent(this);
        registerBoadcastReceiverHandle();// 注册广播
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mViewPage = findViewById(R.id.photo_preview_viewpage);

        mTopBar = findViewById(R.id.photo_preview_topbar);
        mTopBack = findViewById(R.id.photo_preview_back);
        mTopCounter = findViewById(R.id.photo_preview_filename);
        mTopEdit = findViewById(R.id.photo_preview_edit);

        mBottomBar = findViewById(R.id.photo_preview_bottombar);
        mBottomLayout = findViewById(R.id.photo_preview_bottom);
        mBottomDelete = findViewById(R.id.file_bottom_delete);
        mBottomDeleteImage = findViewById(R.id.file_bottom_delete_image);
        mBottomDeleteText = findViewById(R.id.file_bottom_delete_text);
        mBottomShare = findViewById(R.id.file_bottom_share);
        mBottomShareImage = findViewById(R.id.file_bottom_share_image);
        mBottomShareText = findViewById(R.id.file_bottom_share_text);

        mCustomRecycleView = findViewById(R.id.photo_preview_horizontal);
        mCameraShowView = findViewById(R.id.photo_camera_show);
        mCompareShowRl = findViewById(R.id.photo_camera_show_rl);
        mCameraTake = findViewById(R.id.photo_camera_take);

        mBottomDownLoadLl = findViewById(R.id.file_bottom_download);
        mBottomDownLoadImg = findViewById(R.id.file_bottom_download_img);

        // Delete and share start enabled with white icons and text. initData hides them again when
        // the list holds cloud files.
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomDelete.setEnabled(true);
        mBottomShare.setEnabled(true);
        mBottomDeleteImage.setImageResource(R.mipmap.ic_album_preview_delete);
        mBottomShareImage.setImageResource(R.mipmap.ic_album_preview_share);
        mBottomDeleteText.setTextColor(Color.WHITE);
        mBottomShareText.setTextColor(Color.WHITE);

    }

    private void initData() {
        spUtils = new SpUtils(this);
        getIntent().getExtras().clear();
        getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        //拿到请求打开的坐标
        mCurrPosition = FileNodeOpenInstance.getInstance().getmOpenIndex();
        //填充数据
        List<FileNode> fileNodeArray = FileNodeOpenInstance.getInstance().getmPicFileList();
        fileArray.addAll(fileNodeArray);
        photoPreviewAdapter = new PhotoPreviewAdapter(this, fileArray, false);
        mViewPage.setAdapter(photoPreviewAdapter);
        mViewPage.setCurrentItem(mCurrPosition);
        // mCurrPosition+1 is added as numbers before the string is joined, giving a 1-based
        // counter. Index 2 of 10 shows 3/10.
        mTopCounter.setText(mCurrPosition+1 + "/" + fileArray.size());
        //初始化
        linearLayoutManager = new ScrollSpeedLinearLayoutManager(this);
        linearLayoutManager.setSpeedSlow();//设置滑动速度慢
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCustomRecycleView.setLayoutManager(linearLayoutManager);

        horizontalThumbAdapter = new HorizontalThumbAdapter(this, fileArray, mCurrPosition);
        mCustomRecycleView.setAdapter(horizontalThumbAdapter);

        // Scrolls the strip to four items before the current one, clamped at 0, so the current
        // thumbnail sits a few places in. Index 10 scrolls to item 6, and index 2 scrolls to item
        // 0.
        int toCenter = mCurrPosition;
        if (toCenter < 4) {
            toCenter = 0;
        } else {
            toCenter = toCenter - 4;
        }
        mCustomRecycleView.scrollToPosition(toCenter);//把大图当前位置设成中心

        lastFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        //需要区分是本地的还是云端的
        if (!fileArray.get(0).isLocal()){
            mBottomDownLoadLl.setVisibility(View.VISIBLE);
            mBottomDownLoadLl.setEnabled(true);
            mBottomDelete.setVisibility(View.GONE);
            mBottomShare.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        mTopBack.setOnClickListener(this);
        mTopEdit.setOnClickListener(this);
        mBottomDelete.setOnClickListener(this);
        mBottomShare.setOnClickListener(this);
        mCameraShowView.setOnClickListener(this);
        mCameraTake.setOnClickListener(this);
        mViewPage.setOnPageChangeListener(this);
        photoPreviewAdapter.setOnPhotoViewClickListener(this);
        horizontalThumbAdapter.setOnThumbViewClickListener(this);
        // onScrollListener is a field initialised when the activity is constructed, so it is
        // already non-null by the time onCreate reaches here.
        mCustomRecycleView.setOnScrollListener(onScrollListener);
        //底部下载按钮
        mBottomDownLoadLl.setOnClickListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // The single place that keeps index, thumbnail highlight, strip position and counter in
        // step. It is called by the pager and directly by reflashData2Edit.
        mCurrPosition = position;
        horizontalThumbAdapter.setmCurrPosition(position);
        horizontalThumbAdapter.notifyDataSetChanged();
        //定位到中间
        mCustomRecycleView.smoothToCenter(mCurrPosition);
        mTopCounter.setText((position+1) + "/" + fileArray.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPhotoViewClick(int pos) {
        toggleBars();
    }

    /**
     * 功能：显示或者隐藏底部
     * 参数：
     * 返回：
     */
    private void toggleBars() {
        // Showing the bars reapplies the cloud-file layout and picks the action row's visibility
        // by orientation: visible in portrait, gone in landscape even though the bar itself shows.
        // Hiding just removes both bars. The flag flips only after the new state is applied.
        if (isHideBar) {
            mTopBar.setVisibility(View.VISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);
            //需要区分是本地的还是云端的
            if (!fileArray.get(0).isLocal()){
                mBottomDownLoadLl.setVisibility(View.VISIBLE);
                mBottomDownLoadLl.setEnabled(true);
                mBottomDelete.setVisibility(View.GONE);
                mBottomShare.setVisibility(View.GONE);
            }
            //横竖屏底部处理情况 不同
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                mBottomLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomLayout.setVisibility(View.GONE);
            }
        } else {
            mTopBar.setVisibility(View.GONE);
            mBottomBar.setVisibility(View.GONE);
        }
        isHideBar = !isHideBar;
    }

    @Override
    public void onThumbViewClick(int pos) {
        // If the page changes, the pager calls onPageSelected, which moves the highlight and
        // re-centres the strip on the tapped thumbnail.
        if (mViewPage != null) {
            mViewPage.setCurrentItem(pos);
        }
    }

    /**
     * 功能：删除文件
     * 参数：
     * 返回：
     */
    private void deleteFile() {
        // Only asks for confirmation. The dialog reports back through mHandler, and the
        // GeneralDialog.CONFIRM branch there calls startDetleteFile.
        GeneralDialog dialog = new GeneralDialog(this, mHandler, R.string.File_Manager_Ensure_Delete_File);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        hideBottomUIMenu();
    }

    private void startDetleteFile() {
        // Reads the node at the index current when the user confirms, not when the dialog opened.
        FileNode curFileNode = fileArray.get(mCurrPosition);
        //开启异步删除
        if (mFileNodeDeleteHandler == null){
            mFileNodeDeleteHandler = new FileNodeDeleteHandler(this);
        }
        // Passes this activity as the delegate, so the handler reports back through deleteFinish.
        // isLocal selects between local and remote deletion.
        mFileNodeDeleteHandler.startDeleteFile(curFileNode, curFileNode.isLocal());
    }

    @Override
    public void deleteFinish(boolean isSuccessful, FileNode delFileNode, int errorCode) {
        LogWD.writeMsg(this,1024,"删除 isSuccessful: "+ isSuccessful + "  errcode: "+errorCode);
        if(isSuccessful){
            // List.remove(Object) finds the node by equals. The shared list then no longer holds
            // it, so reflashData2Delete's reload drops it too.
            FileNodeOpenInstance.getInstance().getmPicFileList().remove(delFileNode);
            MainFrameHandleInstance.getInstance().sendPhotoDeleteBoradcastNotify(delFileNode);
            // The reload is posted to mHandler rather than called here, so it runs on the
            // handler's thread whichever thread reports the result. When the last photo is gone,
            // the activity closes instead.
            if(FileNodeOpenInstance.getInstance().getmPicFileList().size() > 0){
                Message message = Message.obtain();
                message.what = DELETE_FILE_FINISH;
                message.obj = isSuccessful;
                mHandler.sendMessage(message);
            }else {
                finish();
            }
        }else {
            // On Android 11 and later a failed delete falls back to asking the user, through
            // MediaStore, for permission to change the file. Older versions just show a failure
            // toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//作用域存储的情况
                android11FileDelete();
            } else {
                UtilTools.showResultToast(PhotoPreviewActivity.this, false);
            }
        }
    }

    /**
      * 功能：Android 11 通过系统授权删除文件
      * 参数：
      * 返回：
      */
    private void android11FileDelete() {
        try {
            deleteUris.clear();
            // The node is kept in a field so that onActivityResult reports this same node once the
            // user answers.
            needDeleteFileNode = fileArray.get(mCurrPosition);
            long id = UtilTools.getFilePathToMediaID(new File(needDeleteFileNode.getmFileDevPath()).getAbsolutePath(), this);
            Uri curUri = null;
            // A path containing .mp4 anywhere selects the video collection, and any other path the
            // images collection. For example, .../clip.mp4 gives a video content URI built from
            // the looked-up media id.
            if(needDeleteFileNode.getmFileDevPath().contains(".mp4") ){//视频删除
                curUri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"), id);
            }else {//图片删除
                curUri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri("external"), id);
            }
            deleteUris.add(curUri);
            // createWriteRequest exists only from API 30 (R). The system dialog's answer arrives
            // in onActivityResult under REQUEST_PERMISSION_CODE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent pendingIntent = MediaStore.createWriteRequest(getContentResolver(), deleteUris);
                startIntentSenderForResult(pendingIntent.getIntentSender(),REQUEST_PERMISSION_CODE,
                        null,
                        0,
                        0,
                        0
                        );
            }
        } catch (IntentSender.SendIntentException e) {
            // Only SendIntentException is caught here. Any other exception from the lookup leaves
            // this method.
            e.printStackTrace();
            UtilTools.showResultToast(PhotoPreviewActivity.this,false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (resultCode == RESULT_OK) {
                // After the grant, each URI is deleted, and then deleteFinish(true, ...) is reused
                // so the removal from the shared list, the notification and the reload run as for
                // an ordinary delete.
                for (Uri uri : deleteUris) {
                    //删除文件
                    getContentResolver().delete(uri, null, null);
                }
                UtilTools.showResultToast(PhotoPreviewActivity.this,true);
                deleteFinish(true,needDeleteFileNode,FileNodeDeleteHandler.DELETE_OK);
            } else {
                UtilTools.showResultToast(PhotoPreviewActivity.this,false);
            }
        }else if(requestCode == 1210){
            if (resultCode == RESULT_OK) {
                // The scanner connection is created once and reused. connect() leads to
                // onMediaScannerConnected, which scans photoEditPath.
                if (mMediaScanner == null) {
                    mMediaScanner = new MediaScannerConnection(this, connectionClient);
                }
                mMediaScanner.connect();
            }
        }
    }

    /**
     * 功能：分享文件
     * 参数：
     * 返回：
     */
    private void shareFile(FileNode fileNode) {
        // The single file is wrapped in a one-item list because the sharing helper takes a list.
        List<FileNode> shareFileList = new ArrayList<>();
        shareFileList.add(fileNode);
        FileUtil.shareMultipleFile(shareFileList, this);
        hideBottomUIMenu();
    }

    /**
     * 功能：刷新数据 删除
     * 参数：
     * 返回：
     */
    private void reflashData2Delete() {
        // Reloads fileArray from the shared list, which deleteFinish has already removed the
        // deleted node from.
        List<FileNode> refreshFileList = FileNodeOpenInstance.getInstance().getmPicFileList();
        fileArray.clear();
        fileArray.addAll(refreshFileList);

        photoPreviewAdapter.setFileNodeArray(fileArray);
        // Setting the adapter again makes the ViewPager drop its pages and return to the first
        // item, so setCurrentItem below restores the position.
        mViewPage.setAdapter(photoPreviewAdapter);

        horizontalThumbAdapter.setFileNodeArray(fileArray);
        horizontalThumbAdapter.notifyDataSetChanged();
        // Clamps the index when the last item was deleted. With 5 items, deleting index 4 leaves 4
        // items and moves to index 3. Deleting index 2 keeps index 2, which now shows the
        // following photo.
        if(mCurrPosition > (fileArray.size()-1)){
            mCurrPosition = fileArray.size()-1;
        }
        mViewPage.setCurrentItem(mCurrPosition);
        if(fileArray.size() > 0){
            mTopCounter.setText(mCurrPosition + 1 + "/" + fileArray.size());
        }else {
            mTopCounter.setText("");
        }
    }
    
    /**
      * 功能：更新数据 拍照后
      * 参数： 
      * 返回：
      */
    private void reflashData2Edit(){
        //刷新数据
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            UtilTools.showResultToastForPortrait(this, true);
        } else {
            UtilTools.showResultToastForLand(this, true);
        }

        // Without a saved path there is nothing to insert, so only the toast is shown.
        if(TextUtils.isEmpty(photoEditPath))return;
        FileNode fileNode = new FileNode();
        File curFile = new File(photoEditPath);
        LocalConversionUtil.file2FileNode(curFile,fileNode);
        // The edited image is inserted at index 0, so the existing items each move up by one. It
        // goes into the shared list too, which reflashData2Delete reloads this copy from.
        fileArray.add(0,fileNode);
        FileNodeOpenInstance.getInstance().getmPicFileList().add(0, fileNode);
        MainFrameHandleInstance.getInstance().sendPhotoDeleteBoradcastNotify(fileNode);
        // File.separator is "/" on Android, so this reads like the other counters.
        // onPageSelected(0) below rewrites it anyway.
        mTopCounter.setText(mCurrPosition + 1 + File.separator+ fileArray.size());
        // A new pager adapter is built over the enlarged list, so the click listener that
        // initListener attached to the old one has to be set again. The thumbnail adapter is not
        // rebuilt; it is refreshed by the notifyDataSetChanged call inside onPageSelected.
        photoPreviewAdapter = new PhotoPreviewAdapter(this, fileArray, false);
        photoPreviewAdapter.setOnPhotoViewClickListener(this);
        mViewPage.setAdapter(photoPreviewAdapter);
        // The new adapter starts the pager at the edited photo; position, thumbnails and counter follow it.
        onPageSelected(0);
    }

    private void setPhoneOrLand() {
        // Locks the screen to portrait for the phone version and to landscape otherwise.
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {//手机版
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void registerBoadcastReceiverHandle() {
        // Listens for DEVICE_OFFLINE_NOTIFY through LocalBroadcastManager, which delivers only
        // broadcasts sent inside this app's process. onDestroy unregisters the same receiver
        // instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        mDeviceInsertRegisterReceiver = new DeviceInsertRegisterReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mDeviceInsertRegisterReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceInsertRegisterReceiver);
    }

    /**
     * The explicit null runs when the activity is constructed, before onCreate assigns the
     * receiver, so it never overwrites the registered instance.
     */
    private DeviceInsertRegisterReceiver mDeviceInsertRegisterReceiver = null;

    private class DeviceInsertRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a String throws if the action is null, so only intents that carry an
            // action can be handled.
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {

            }
        }
    }

    /**
      * 功能：拍照
      * 参数：
      * 返回：
      */
    private void takePhoto() {
        LogWD.writeMsg(this,16,"take photo");

    }

    /**
     * A drag counts only if the strip's scroll offset changed between the start of the drag and
     * the idle state. If the drag starts at offset 0 and ends at 360 with item 7 under the centre,
     * the pager goes to 7. smoothToCenter's own scrolls never enter DRAGGING, so they leave
     * thumbDragStart at -1 and return early.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a user's drag that moved the strip moves the page, once the strip stops;
            // smoothToCenter's own scrolls, and a drag that the strip can't follow at its ends,
            // must not, or the page leaves the photo just tapped or swiped to.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && thumbDragStart < 0) thumbDragStart = recyclerView.computeHorizontalScrollOffset();
            if (newState != RecyclerView.SCROLL_STATE_IDLE || thumbDragStart < 0) return;
            boolean isThumbMoved = thumbDragStart != recyclerView.computeHorizontalScrollOffset();
            thumbDragStart = -1;
            //获取当前recyclerview中间View对应的数据item
            View centre = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
            if (!isThumbMoved || centre == null) return;
            mViewPage.setCurrentItem(recyclerView.getChildAdapterPosition(centre));
        }
    };

    int lastFirstVisibleItemPosition;
    /**
     * Horizontal scroll offset of the strip at the start of a user drag, or -1 when no drag is
     * pending.
     */
    private int thumbDragStart = -1;

    /**
     * Once connected, it scans the edited file. When the scan completes it disconnects, so the
     * next edit's connect() in onActivityResult reuses the same connection object.
     */
    private MediaScannerConnection.MediaScannerConnectionClient connectionClient =
            new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    mMediaScanner.scanFile(photoEditPath, "");
                }
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    //刷新
                    mMediaScanner.disconnect();
                    // Message 103 runs reflashData2Edit on the handler, 100 ms after the scan
                    // has finished.
                    mHandler.sendEmptyMessageDelayed(103, 100);
                }
            };
}
