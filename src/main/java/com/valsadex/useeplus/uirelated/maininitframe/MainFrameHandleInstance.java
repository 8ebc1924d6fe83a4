/*
 * Shared entry point for moving between screens and for notifying screens of events. Each show
 * method builds an explicit Intent and hands it to show, which starts the target and, when
 * isFinish is true, finishes the caller right afterwards; the PDF screens always keep the caller
 * open. The photo-delete notice goes out through LocalBroadcastManager, so only receivers
 * registered with it in this process get it.
 */
package com.valsadex.useeplus.uirelated.maininitframe;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsadex.useeplus.WDApplication;
import com.valsadex.useeplus.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.useeplus.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.useeplus.uirelated.filenodeopen.AlbumListActivity;
import com.valsadex.useeplus.uirelated.funcpage.camerashow.CameraShowActivity;
import com.valsadex.useeplus.uirelated.funcpage.setting.WSLanguageCVActivity;
import com.valsadex.useeplus.uirelated.funcpage.setting.WsAboutCVActivity;
import com.valsadex.useeplus.uirelated.funcpage.setting.WsLoadWebActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFFileManagerActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFHeaderFooterSettingActivity;
import com.valsadex.useeplus.uirelated.pdfmake.PDFMakeActivity;

/**
 * 页面跳转与页面间通知; isFinish: 跳转后结束当前页面
 */
public class MainFrameHandleInstance {

    private static final MainFrameHandleInstance instance = new MainFrameHandleInstance();

    public static MainFrameHandleInstance getInstance() {
        return instance;
    }

    /**
     * Finishing the caller takes it off the back stack, so Back from the new screen skips it.
     */
    private void show(Activity activity, Intent intent, boolean isFinish) {
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
        }
    }

    public void showWsAboutCVActivity(Activity activity, boolean isFinish) {
        show(activity, new Intent(activity, WsAboutCVActivity.class), isFinish);
    }

    public void showAlbumListActivity(Activity activity, boolean isFinish) {
        show(activity, new Intent(activity, AlbumListActivity.class), isFinish);
    }

    public void showCameraShowActivity(Activity activity, boolean isFinish) {
        show(activity, new Intent(activity, CameraShowActivity.class), isFinish);
    }

    public void showWSLanguageCVActivity(Activity activity, boolean isFinish) {
        show(activity, new Intent(activity, WSLanguageCVActivity.class), isFinish);
    }

    /**
     * The extra keys "url" and "isPrivacy" must match the ones WsLoadWebActivity reads; renaming
     * either side leaves that page without its data.
     */
    public void showWsLoadWebActivity(Activity activity, boolean isFinish, String url, boolean isPrivacy) {
        Intent intent = new Intent(activity, WsLoadWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isPrivacy", isPrivacy);
        show(activity, intent, isFinish);
    }

    /**
     * Passes false, so the caller stays open under the PDF screen.
     */
    public void showPDFHeaderFooterSettingActivity(Activity activity) {
        show(activity, new Intent(activity, PDFHeaderFooterSettingActivity.class), false);
    }

    public void showPDFMakeActivity(Activity activity) {
        show(activity, new Intent(activity, PDFMakeActivity.class), false);
    }

    public void showPDFFileManagerActivity(Activity activity) {
        show(activity, new Intent(activity, PDFFileManagerActivity.class), false);
    }

    /**
     * 通知相册: 照片已删除
     */
    public void sendPhotoDeleteBoradcastNotify(FileNode fileNode) {
        // Only the file path travels with the notice, so receivers must identify the deleted photo
        // by its path.
        Intent intent = new Intent(AlbumListActivity.PHOTO_DELETE_NOTIFY);
        intent.putExtra("filePath", fileNode.getmFilePath());
        LocalBroadcastManager.getInstance(WDApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * 相机权限引导: 申请相机权限 (请求码 134, 由调用页处理)
     */
    public void showGuidePermissionForCameraActivity(Activity activity, boolean isFinish, boolean isCamera) {
        PermissionInstans.getInstance().requestCameraPermission(activity);
        if (isFinish) {
            activity.finish();
        }
    }
}
