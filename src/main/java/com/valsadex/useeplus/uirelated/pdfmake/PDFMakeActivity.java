/*
 * Builds a one-page report PDF through a four-step overlay wizard shown over a static preview of
 * the page. onCreate fixes the orientation, binds the preview views, reads the header, footer and
 * logo paths from preferences and opens the title step. Each step is a GuideView built on a
 * freshly inflated layout, and its Next and Back buttons hide it and build the neighbouring step.
 * Text is saved to SpUtils as the user moves on, and picked images return through onActivityResult
 * into mPicFileN and mPicUris. The last step's Make button runs makePdf on a worker thread, which
 * copies the images, calls the native pdfCreate5 and reports back through mHandler.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.useeplus.uirelated.pdfmake.view.GuideView;
import com.rensabex.UStorageDeviceModule;
import com.rensabex.tool.ToolCreatePdf5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PDFMakeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The preview views below mirror what the overlays collect; the overlays have their own copies
     * of the same controls, inflated from separate layouts with the same ids.
     */
    private ImageView mTopBack;
    private TextView mTopTitle;
    protected LinearLayout mTopBar;
    private View mPdfView;
    private RelativeLayout mPdfHeader;
    private RelativeLayout mPdfFotter;
    private ImageView mPdfHeaderIcon;
    private TextView mPdfHeaderHint;
    private ImageView mPdfFooterIcon;

    private TextView mPdfFooterHint;
    private ImageView mPdfLogo;
    /**
     * mPdfTitle is the target view that all four GuideView steps are anchored to, whichever part
     * of the page the step edits.
     */
    private LinearLayout mPdfTitle;
    private TextView mPdfTitleInput;
    private TextView mPdfTitleContent;
    private TextView mPdfModel;
    private TextView mPdfModelInput;
    private TextView mPdfDate;
    private TextView mPdfDateInput;
    private TextView mPdfMileage;
    private TextView mPdfMileageInput;
    private TextView mPdfMileageUnit;

    private LinearLayout mPicRl;
    private TextView mOldTv;
    private TextView mNewTv;
    /**
     * Page preview cells; each is loaded from the same Uri as its overlay thumbnail when a picture
     * is picked, so the page keeps the image after the overlay is rebuilt.
     */
    private ImageView mPic1;
    private ImageView mPic2;
    private ImageView mPic3;
    private ImageView mPic4;
    private ImageView mPic5;
    private ImageView mPic6;
    private ImageView mPic7;
    private ImageView mPic8;

    private RelativeLayout mPdfRemarkRl;
    private TextView mPdfRemark;
    private EditText mPdfRemarkContent;

    /**
     * Null until the technician step's click handler assigns it from that step's edit box; makePdf
     * copies it into the PDF tool's user field.
     */
    private RelativeLayout mTechnicianRl;
    private String mTechnicianName;

    private TextView mPdfTechnician;
    private EditText mPdfTechnicianEdit;
    private ImageView mSaveBtn;
    /**
     * Stays disabled until a build reports success through mHandler in this activity instance.
     */
    private ImageView mShareBtn;

    private TextView selectPhootTv;
    /**
     * Header, footer and logo paths come from preferences, and "" means none was chosen. makePdf
     * passes them to the native writer unchanged, so an unset one goes out as "".
     */
    private String mHeaderPath = "";
    private String mFooterPath = "";
    private String mLogoPath = "";
    /**
     * Title fields are reloaded from preferences each time the title step opens. mRemarkInput
     * instead starts as "" on every launch and only lives in memory; it is written to PDF_REMARK
     * but not read back anywhere in this class.
     */
    private String mTitleInput = "";
    private String mModelInput = "";
    private String mDateInput = "";
    private String mMileageInput = "";
    private String mRemarkInput = "";


    /**
     * The path resolved from each picked Uri. A non-empty value marks the slot as filled, while
     * makePdf copies the image from mPicUris, not from this path.
     */
    private String mPicFile1 = "";
    private String mPicFile2 = "";
    private String mPicFile3 = "";
    private String mPicFile4 = "";
    private String mPicFile5 = "";
    private String mPicFile6 = "";
    private String mPicFile7 = "";
    private String mPicFile8 = "";
    private String mRemark = "";
    /**
     * Empty until a build succeeds, then the path of the most recent successful PDF; the share
     * button falls back to the PDF folder while it is empty.
     */
    private String mSavePath = "";

    /**
     * Created in initData; anything that reads preferences must run after that call in onCreate.
     */
    private SpUtils spUtils;
    /**
     * One GuideView per wizard step. Each field is replaced with a new instance every time its
     * step is entered, and the click handlers call hide() on the current one before moving on.
     */
    private GuideView mTitleGuideView;
    private GuideView mPicGuideView;
    private GuideView mRemarkGuideView;
    private GuideView mTechnicianGuideView;

    /**
     * Thumbnails inside the picture overlay. They are rebound on each setGuidePic call, and
     * onActivityResult loads the picked image into whichever set is current.
     */
    private ImageView mGuidePic1;
    private ImageView mGuidePic2;
    private ImageView mGuidePic3;
    private ImageView mGuidePic4;
    private ImageView mGuidePic5;
    private ImageView mGuidePic6;
    private ImageView mGuidePic7;
    private ImageView mGuidePic8;

    /**
     * Per-slot "select" hints of the picture overlay, rebound on each setGuidePic call;
     * onActivityResult hides the one for the filled slot.
     */
    TextView hintText1;
    TextView hintText2;
    TextView hintText3;
    TextView hintText4;
    TextView hintText5;
    TextView hintText6;
    TextView hintText7;
    TextView hintText8;
    // The picked pictures' Uris by slot; they outlive the photo step's views, which are inflated anew.
    private final Uri[] mPicUris = new Uri[8];

    /**
     * Request codes for the picker, switched on in onActivityResult. Slots 1–6 use 0–5, the remark
     * picker uses 6, and slots 7 and 8 use 7 and 8, so all nine values are distinct.
     */
    private static final int PHOTO_REQUEST_1 = 0;
    private static final int PHOTO_REQUEST_2 = 1;
    private static final int PHOTO_REQUEST_3 = 2;
    private static final int PHOTO_REQUEST_4 = 3;
    private static final int PHOTO_REQUEST_5 = 4;
    private static final int PHOTO_REQUEST_6 = 5;
    private static final int PHOTO_REMARK = 6;
    private static final int PHOTO_REQUEST_7 = 7;
    private static final int PHOTO_REQUEST_8 = 8;

    /**
     * Created and registered in registerBoadcastReceiverHandle, and unregistered in onDestroy.
     */
    private PDFRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * The order matters. The receiver and orientation are set first, and initView must bind the
     * preview before initData. initData's setHeaderFooterLogo and setGuideTitle write into those
     * views, and listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_pdf_bg);
        SystemUtil.setStatusBarColor(PDFMakeActivity.this);
        registerBoadcastReceiverHandle();
        setPhoneOrLand();
        initView();
        initData();
        initListener();
    }

    /**
     * Balances the LocalBroadcastManager registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * Binds and labels the static page preview. The title, model, date, mileage and remark values
     * on it are only ever set from code, and the technician box is disabled.
     */
    private void initView() {
        mPdfView = findViewById(R.id.pdf_view);
        mTopBar = findViewById(R.id.pdf_top_bar);
        mTopBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
        mTopBack.setVisibility(View.VISIBLE);
        mTopBack.setImageResource(R.drawable.ic_app_back_black);
        mTopTitle.setText(Strings.getString(R.string.Settings_Label_PDF, PDFMakeActivity.this));
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setTextColor(getResources().getColor(R.color.appblack));
        mTopBar.setBackgroundColor(getResources().getColor(R.color.appwhite));
        View bottomLine = findViewById(R.id.app_bottom_line);
        bottomLine.setVisibility(View.INVISIBLE);

        // Header and footer inflate the same layout, so their children share ids. Looking them up
        // inside each container is what tells the two icons and the two hints apart.
        mPdfHeader = findViewById(R.id.pdf_header);
        mPdfHeaderIcon = mPdfHeader.findViewById(R.id.pdf_header_or_footer);
        mPdfHeaderHint = mPdfHeader.findViewById(R.id.pdf_header_or_footer_size);

        mPdfFotter = findViewById(R.id.pdf_footer);
        mPdfFooterIcon = mPdfFotter.findViewById(R.id.pdf_header_or_footer);
        mPdfFooterHint = mPdfFotter.findViewById(R.id.pdf_header_or_footer_size);

        mPdfLogo = findViewById(R.id.pdf_logo);
        mPdfTitle = findViewById(R.id.pdf_title);
        mPdfTitleInput = findViewById(R.id.pdf_title_input);
        mPdfTitleContent = findViewById(R.id.pdf_title_content);
        mPdfModel = findViewById(R.id.pdf_title_motorcyle_type);
        mPdfModelInput = findViewById(R.id.pdf_title_motorcyle_type_input);
        mPdfDate = findViewById(R.id.pdf_title_plate_number);
        mPdfDateInput = findViewById(R.id.pdf_title_plate_number_input);
        mPdfMileage = findViewById(R.id.pdf_title_mileage);
        mPdfMileageInput = findViewById(R.id.pdf_title_mileage_input);
        mPdfMileageUnit = findViewById(R.id.pdf_title_mileage_unit);

        mPicRl = findViewById(R.id.pdf_content_pic);
        mOldTv = findViewById(R.id.pdf_pic_old);
        mNewTv = findViewById(R.id.pdf_pic_new);
        mPic1 = findViewById(R.id.pdf_pic_1);
        mPic2 = findViewById(R.id.pdf_pic_2);
        mPic3 = findViewById(R.id.pdf_pic_3);
        mPic4 = findViewById(R.id.pdf_pic_4);
        mPic5 = findViewById(R.id.pdf_pic_5);
        mPic6 = findViewById(R.id.pdf_pic_6);
        mPic7 = findViewById(R.id.pdf_pic_7);
        mPic8 = findViewById(R.id.pdf_pic_8);

        mPdfRemarkRl = findViewById(R.id.pdf_remark_rl);
        mPdfRemark = findViewById(R.id.pdf_remark);
        mPdfRemarkContent = findViewById(R.id.pdf_remark_text);

        mTechnicianRl = findViewById(R.id.pdf_content_pilots);
        mPdfTechnician = findViewById(R.id.pdf_jishi);
        mPdfTechnicianEdit = findViewById(R.id.pdf_jishi_ed);
        // The page copy of the name field is read-only; the text is edited in the technician overlay
        // and mirrored here.
        mPdfTechnicianEdit.setEnabled(false);

        mPdfTechnician.setText(Strings.getString(R.string.PDF_USENAME, PDFMakeActivity.this));
        mSaveBtn = findViewById(R.id.pdf_make_save);
        mShareBtn = findViewById(R.id.pdf_make_share);
        // Sharing starts disabled. onClick can still share an older file from the PDF folder once
        // the button is enabled.
        mShareBtn.setEnabled(false);

        mPdfHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, PDFMakeActivity.this));
        mPdfFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint, PDFMakeActivity.this));
        // Both hints start hidden, and setHeaderFooterLogo then shows the hint only for a header
        // or footer that has no saved image.
        mPdfHeaderHint.setVisibility(View.GONE);
        mPdfFooterHint.setVisibility(View.GONE);
        mPdfTitleContent.setText(Strings.getString(R.string.PDF_Title_Content, PDFMakeActivity.this));
        mPdfModel.setText(Strings.getString(R.string.PDF_Model, PDFMakeActivity.this));
        mPdfDate.setText(Strings.getString(R.string.PDF_Date, PDFMakeActivity.this));
        mPdfMileage.setText(Strings.getString(R.string.PDF_Mileage, PDFMakeActivity.this));
        mPdfMileageUnit.setText(Strings.getString(R.string.PDF_Mileage_Unit, PDFMakeActivity.this));
        mOldTv.setText(Strings.getString(R.string.PDF_PIC_Old, PDFMakeActivity.this));
        mNewTv.setText(Strings.getString(R.string.PDF_PIC_New, PDFMakeActivity.this));
        mPdfRemark.setText(Strings.getString(R.string.PDF_REMARK_TITLE, PDFMakeActivity.this));
        selectPhootTv = findViewById(R.id.pdf_remark_select);
        selectPhootTv.setText(Strings.getString(R.string.PDF_PIC_Hint, PDFMakeActivity.this));
    }

    /**
     * Runs after initView. SpUtils must exist before setHeaderFooterLogo and setGuideTitle read
     * preferences, and setGuideTitle opens the first wizard step right away.
     */
    private void initData() {
        spUtils = new SpUtils(this);
        setHeaderFooterLogo();
        // 显示Guide
        setGuideTitle();
    }

    /**
     * Shows the size hint where no header or footer image is set, and loads the image in its place
     * otherwise. The three paths are read from preferences, where PDFHeaderFooterSettingActivity
     * keeps them, on each call.
     */
    private void setHeaderFooterLogo() {
        // An empty result hides nothing and loads nothing for that slot. For example, a saved
        // header with no saved footer shows the header image and the footer hint.
        mHeaderPath = spUtils.getString(Constant.PDF_HEADER, "");
        mFooterPath = spUtils.getString(Constant.PDF_FOOTER, "");
        mLogoPath = spUtils.getString(Constant.PDF_LOGO, "");
        if (TextUtils.isEmpty(mHeaderPath)) {
            mPdfHeaderHint.setVisibility(View.VISIBLE);
        } else {
            mPdfHeaderHint.setVisibility(View.GONE);
            Glide.with(this).load(mHeaderPath).into(mPdfHeaderIcon);
        }
        if (TextUtils.isEmpty(mFooterPath)) {
            mPdfFooterHint.setVisibility(View.VISIBLE);
        } else {
            mPdfFooterHint.setVisibility(View.GONE);
            Glide.with(this).load(mFooterPath).into(mPdfFooterIcon);
        }
        // The logo has no hint view, so it is loaded without an empty check.
        Glide.with(this).load(mLogoPath).into(mPdfLogo);
    }

    /**
     * The back and share buttons have cases in onClick; the save button is registered with the
     * same listener.
     */
    private void initListener() {
        mTopBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    /**
     * Back closes the activity. Share prefers the file from this session's last successful build
     * and otherwise looks in the PDF folder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:  // 返回
                finish();
                break;
            case R.id.pdf_make_share:

                // Before any success mSavePath is "", and new File("") does not exist, so the
                // folder fallback runs.
                File pdfFile = new File(mSavePath);
                if (pdfFile.exists()) {
                    FileUtil.shareDoc(mSavePath, this);
                } else {
                    // listFiles returns null when the folder is missing or unreadable, which leads
                    // to the "no saved file" toast. Otherwise the last element of the array as
                    // returned is shared, with no sorting.
                    File file = new File(AppPathInfo.getSavePdfPath());
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        FileUtil.shareDoc(files[files.length - 1].getPath(), this);
                    } else {
                        UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.PDF_No_Save_File, this));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * First wizard step, also re-entered from the picture step's Back. The four fields are
     * reloaded from preferences on every call and written to both the overlay and the page, so
     * Back shows the values saved by the last Next.
     */
    private void setGuideTitle() {

        View guideTitle = View.inflate(this, R.layout.guide_set_title, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        guideTitle.setLayoutParams(layoutParams);
        TextView pdfTitleInput = guideTitle.findViewById(R.id.pdf_title_input);
        TextView pdfTitleContent = guideTitle.findViewById(R.id.pdf_title_content);
        TextView pdfModel = guideTitle.findViewById(R.id.pdf_title_motorcyle_type);
        TextView pdfModelInput = guideTitle.findViewById(R.id.pdf_title_motorcyle_type_input);
        TextView pdfDate = guideTitle.findViewById(R.id.pdf_title_plate_number);
        TextView pdfDateInput = guideTitle.findViewById(R.id.pdf_title_plate_number_input);
        TextView pdfMileage = guideTitle.findViewById(R.id.pdf_title_mileage);
        TextView pdfMileageInput = guideTitle.findViewById(R.id.pdf_title_mileage_input);
        TextView pdfMileageUnit = guideTitle.findViewById(R.id.pdf_title_mileage_unit);
        TextView pdfGuideTitle = guideTitle.findViewById(R.id.pdf_guide_title_hint);
        TextView right = guideTitle.findViewById(R.id.button_right);
        TextView cancel = guideTitle.findViewById(R.id.button_cancel);
        // Only the overlay copies are editable; the page preview fields are display-only and are
        // filled from the saved strings.
        pdfTitleInput.setEnabled(true);
        pdfModelInput.setEnabled(true);
        pdfDateInput.setEnabled(true);
        pdfMileageInput.setEnabled(true);
        mTitleInput = spUtils.getString(Constant.PDF_TITLE, "");
        mModelInput = spUtils.getString(Constant.PDF_MODEL, "");
        mDateInput = spUtils.getString(Constant.PDF_DATE, "");
        mMileageInput = spUtils.getString(Constant.PDF_MILEAGE, "");
        pdfTitleInput.setText(mTitleInput);
        pdfModelInput.setText(mModelInput);
        pdfDateInput.setText(mDateInput);
        pdfMileageInput.setText(mMileageInput);
        mPdfTitleInput.setText(mTitleInput);
        mPdfModelInput.setText(mModelInput);
        mPdfDateInput.setText(mDateInput);
        mPdfMileageInput.setText(mMileageInput);
        pdfTitleContent.setText(Strings.getString(R.string.PDF_Title_Content, PDFMakeActivity.this));
        pdfModel.setText(Strings.getString(R.string.PDF_Model, PDFMakeActivity.this));
        pdfDate.setText(Strings.getString(R.string.PDF_Date, PDFMakeActivity.this));
        pdfMileage.setText(Strings.getString(R.string.PDF_Mileage, PDFMakeActivity.this));
        pdfMileageUnit.setText(Strings.getString(R.string.PDF_Mileage_Unit, PDFMakeActivity.this));
        pdfGuideTitle.setText(Strings.getString(R.string.PDF_Title_Hint, PDFMakeActivity.this));
        right.setText(Strings.getString(R.string.PDF_Guide_Next, PDFMakeActivity.this));
        cancel.setText(Strings.getString(R.string.App_Button_Cancel, PDFMakeActivity.this));
        // The font is loaded from assets again on every entry to a step and applied only to the
        // overlay's hint and buttons.
        AssetManager asset2 = getAssets();
        Typeface tf2 = Typeface.createFromAsset(asset2, "fonts/senty.ttf");
        pdfGuideTitle.setTypeface(tf2);
        right.setTypeface(tf2);
        cancel.setTypeface(tf2);
        // Only the Next and Cancel views are registered as click views, so they are the only
        // controls in this overlay whose clicks reach the listener below.
        mTitleGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(guideTitle)
                .setClickView(right, cancel)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Next reads all four overlay fields, saves them under their preference
                        // keys and mirrors them onto the page. It then hides this overlay before
                        // building and showing the picture step.
                        if (view.getId() == R.id.button_right) {
                            mTitleInput = pdfTitleInput.getText().toString();
                            mModelInput = pdfModelInput.getText().toString();
                            mDateInput = pdfDateInput.getText().toString();
                            mMileageInput = pdfMileageInput.getText().toString();
                            LogWD.writeMsg(this, 65536, "保存输入字段");
                            spUtils.putString(Constant.PDF_TITLE, mTitleInput);
                            spUtils.putString(Constant.PDF_MODEL, mModelInput);
                            spUtils.putString(Constant.PDF_DATE, mDateInput);
                            spUtils.putString(Constant.PDF_MILEAGE, mMileageInput);
                            mPdfTitleInput.setText(mTitleInput);
                            mPdfModelInput.setText(mModelInput);
                            mPdfDateInput.setText(mDateInput);
                            mPdfMileageInput.setText(mMileageInput);
                            mTitleGuideView.hide();

                            setGuidePic();

                        } else if (view.getId() == R.id.button_cancel) {
                            // Cancel closes the activity without saving, so edits made in this
                            // step since it opened are lost.
                            finish();
                        }
                    }
                });
        mTitleGuideView.show();
    }

    /**
     * Second overlay step. Every cell and its hint open the picker with that cell's request code.
     * Re-entering inflates new views, so the hints show again and the overlay thumbnails start
     * blank, while the page previews, mPicFileN and mPicUris keep earlier picks.
     */
    private void setGuidePic() {
        // Second step. It is reached from the title step's Next and the remark step's Back, and it
        // leads to the remark step or back to the title step.
        View guidePic = View.inflate(this, R.layout.guide_set_pic, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        guidePic.setLayoutParams(layoutParams);
        TextView oldTv = guidePic.findViewById(R.id.pdf_pic_old);
        TextView newTv = guidePic.findViewById(R.id.pdf_pic_new);
        oldTv.setText(Strings.getString(R.string.PDF_PIC_Old, PDFMakeActivity.this));
        newTv.setText(Strings.getString(R.string.PDF_PIC_New, PDFMakeActivity.this));
        RelativeLayout picRl1 = guidePic.findViewById(R.id.pdf_pic_rl1);
        mGuidePic1 = guidePic.findViewById(R.id.pdf_pic_1);
        hintText1 = guidePic.findViewById(R.id.pdf_text_1);
        TextView pathText1 = guidePic.findViewById(R.id.pdf_path_1);
        RelativeLayout picRl2 = guidePic.findViewById(R.id.pdf_pic_rl2);
        mGuidePic2 = guidePic.findViewById(R.id.pdf_pic_2);
        hintText2 = guidePic.findViewById(R.id.pdf_text_2);
        TextView pathText2 = guidePic.findViewById(R.id.pdf_path_2);
        RelativeLayout picRl3 = guidePic.findViewById(R.id.pdf_pic_rl3);
        mGuidePic3 = guidePic.findViewById(R.id.pdf_pic_3);
        hintText3 = guidePic.findViewById(R.id.pdf_text_3);
        TextView pathText3 = guidePic.findViewById(R.id.pdf_path_3);
        RelativeLayout picRl4 = guidePic.findViewById(R.id.pdf_pic_rl4);
        mGuidePic4 = guidePic.findViewById(R.id.pdf_pic_4);
        hintText4 = guidePic.findViewById(R.id.pdf_text_4);
        TextView pathText4 = guidePic.findViewById(R.id.pdf_path_4);
        RelativeLayout picRl5 = guidePic.findViewById(R.id.pdf_pic_rl5);
        mGuidePic5 = guidePic.findViewById(R.id.pdf_pic_5);
        hintText5 = guidePic.findViewById(R.id.pdf_text_5);
        TextView pathText5 = guidePic.findViewById(R.id.pdf_path_5);
        RelativeLayout picRl6 = guidePic.findViewById(R.id.pdf_pic_rl6);
        mGuidePic6 = guidePic.findViewById(R.id.pdf_pic_6);
        hintText6 = guidePic.findViewById(R.id.pdf_text_6);
        TextView pathText6 = guidePic.findViewById(R.id.pdf_path_6);
        RelativeLayout picRl7 = guidePic.findViewById(R.id.pdf_pic_rl7);
        mGuidePic7 = guidePic.findViewById(R.id.pdf_pic_7);
        hintText7 = guidePic.findViewById(R.id.pdf_text_7);
        TextView pathText7 = guidePic.findViewById(R.id.pdf_path_7);
        RelativeLayout picRl8 = guidePic.findViewById(R.id.pdf_pic_rl8);
        mGuidePic8 = guidePic.findViewById(R.id.pdf_pic_8);
        hintText8 = guidePic.findViewById(R.id.pdf_text_8);
        TextView pathText8 = guidePic.findViewById(R.id.pdf_path_8);
        // Every cell gets the same rounded white background, and every hint is forced visible,
        // whatever was picked before.
        picRl1.setBackgroundResource(R.drawable.shape_white_corner10);
        picRl2.setBackgroundResource(R.drawable.shape_white_corner10);
        picRl3.setBackgroundResource(R.drawable.shape_white_corner10);
        picRl4.setBackgroundResource(R.drawable.shape_white_corner10);
        picRl5.setBackgroundResource(R.drawable.shape_white_corner10);
        picRl6.setBackgroundResource(R.drawable.shape_white_corner10);
        picRl7.setBackgroundResource(R.drawable.shape_white_corner10);
        picRl8.setBackgroundResource(R.drawable.shape_white_corner10);
        hintText1.setVisibility(View.VISIBLE);
        hintText2.setVisibility(View.VISIBLE);
        hintText3.setVisibility(View.VISIBLE);
        hintText4.setVisibility(View.VISIBLE);
        hintText5.setVisibility(View.VISIBLE);
        hintText6.setVisibility(View.VISIBLE);
        hintText7.setVisibility(View.VISIBLE);
        hintText8.setVisibility(View.VISIBLE);
        TextView nextTv = guidePic.findViewById(R.id.button_right);
        TextView preTv = guidePic.findViewById(R.id.button_pre);
        hintText1.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        hintText2.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        hintText3.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        hintText4.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        hintText5.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        hintText6.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        hintText7.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        hintText8.setText(Strings.getString(R.string.PDF_File_Select, PDFMakeActivity.this));
        nextTv.setText(Strings.getString(R.string.PDF_Guide_Next, PDFMakeActivity.this));
        preTv.setText(Strings.getString(R.string.PDF_Guide_Pre, PDFMakeActivity.this));
        AssetManager assetPic = getAssets();
        Typeface tfPic = Typeface.createFromAsset(assetPic, "fonts/senty.ttf");
        nextTv.setTypeface(tfPic);
        preTv.setTypeface(tfPic);
        // The hints, both buttons and all eight cells are registered, so a tap on either the cell
        // or its hint reaches the switch below.
        mPicGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(guidePic)
                .setClickView(hintText1, hintText1, hintText2, hintText3, hintText4, hintText5, hintText6, hintText7, hintText8, nextTv, preTv,
                        picRl1, picRl2, picRl3, picRl4, picRl5, picRl6, picRl7, picRl8)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Next and Back move between steps without saving anything, because picked
                        // images are stored as soon as each pick returns. Every other case starts
                        // the picker for one slot.
                        switch (view.getId()) {
                            case R.id.button_right:
                                mPicGuideView.hide();
                                setGuideRemark();
                                break;
                            case R.id.button_pre:
                                mPicGuideView.hide();
                                setGuideTitle();
                                break;
                            case R.id.pdf_pic_rl1:
                            case R.id.pdf_text_1:
                                pickPhotoFromAlbum(PHOTO_REQUEST_1);
                                break;
                            case R.id.pdf_pic_rl2:
                            case R.id.pdf_text_2:
                                pickPhotoFromAlbum(PHOTO_REQUEST_2);
                                break;
                            case R.id.pdf_pic_rl3:
                            case R.id.pdf_text_3:
                                pickPhotoFromAlbum(PHOTO_REQUEST_3);
                                break;
                            case R.id.pdf_pic_rl4:
                            case R.id.pdf_text_4:
                                pickPhotoFromAlbum(PHOTO_REQUEST_4);
                                break;
                            case R.id.pdf_pic_rl5:
                            case R.id.pdf_text_5:
                                pickPhotoFromAlbum(PHOTO_REQUEST_5);
                                break;
                            case R.id.pdf_pic_rl6:
                            case R.id.pdf_text_6:
                                pickPhotoFromAlbum(PHOTO_REQUEST_6);
                                break;
                            case R.id.pdf_pic_rl7:
                            case R.id.pdf_text_7:
                                pickPhotoFromAlbum(PHOTO_REQUEST_7);
                                break;
                            case R.id.pdf_pic_rl8:
                            case R.id.pdf_text_8:
                                pickPhotoFromAlbum(PHOTO_REQUEST_8);
                                break;
                        }
                    }
                });
        mPicGuideView.show();
    }

    /**
     * Opens the system picker for any image type. The chosen item comes back to onActivityResult
     * with the same request code, which selects the slot to fill.
     */
    private void pickPhotoFromAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Fills one picture slot from a picker result. The result must carry an Intent and the
     * resolved path must end in JPG or JPEG.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Uri selectedImageUri = data.getData();
            // If getPathFromUri throws, picPath stays "", which fails the suffix check below and
            // shows the image-error toast.
            String picPath = "";
            try {
                picPath = UtilTools.getPathFromUri(selectedImageUri, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The suffix test ignores case. For example, "IMG_01.jpeg" becomes "IMG_01.JPEG" and
            // passes, while "shot.png" is rejected with a toast and every slot stays as it was.
            String upperPath = picPath.toUpperCase();
            if (!upperPath.endsWith("JPG") && !upperPath.endsWith("JPEG")) {
                UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.PDF_Image_Error, PDFMakeActivity.this));
                return;
            }

            // Each slot case sets the same four things: the path, both previews, the kept Uri and
            // the hint. A request code with no case here reaches default and changes nothing.
            switch (requestCode) {
                case PHOTO_REQUEST_1:
                    mPicFile1 = picPath;
                    // Both previews are loaded from the Uri rather than the resolved path, so they
                    // show the same source that makePdf later copies.
                    Glide.with(this).load(selectedImageUri).into(mPic1);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic1);
                    // mPicFile1 marks the slot as used and the kept Uri gives makePdf the source
                    // to copy.
                    mPicUris[0] = selectedImageUri;
                    // hintText1 belongs to the picture overlay that is current now; a later
                    // setGuidePic call makes a new, visible hint.
                    hintText1.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_2:
                    mPicFile2 = picPath;
                    Glide.with(this).load(selectedImageUri).into(mPic2);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic2);
                    mPicUris[1] = selectedImageUri;
                    hintText2.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_3:
                    mPicFile3 = picPath;
                    Glide.with(this).load(selectedImageUri).into(mPic3);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic3);
                    mPicUris[2] = selectedImageUri;
                    hintText3.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_4:
                    mPicFile4 = picPath;
                    Glide.with(this).load(selectedImageUri).into(mPic4);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic4);
                    mPicUris[3] = selectedImageUri;
                    hintText4.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_5:
                    mPicFile5 = picPath;
                    Glide.with(this).load(selectedImageUri).into(mPic5);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic5);
                    mPicUris[4] = selectedImageUri;
                    hintText5.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_6:
                    mPicFile6 = picPath;
                    Glide.with(this).load(selectedImageUri).into(mPic6);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic6);
                    mPicUris[5] = selectedImageUri;
                    hintText6.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_7:
                    mPicFile7 = picPath;
                    Glide.with(this).load(selectedImageUri).into(mPic7);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic7);
                    mPicUris[6] = selectedImageUri;
                    hintText7.setVisibility(View.GONE);
                    break;
                case PHOTO_REQUEST_8:
                    mPicFile8 = picPath;
                    Glide.with(this).load(selectedImageUri).into(mPic8);
                    Glide.with(this).load(selectedImageUri).into(mGuidePic8);
                    mPicUris[7] = selectedImageUri;
                    hintText8.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fourth and last step, reached from the remark step's Next. The name box is filled from
     * PDF_TECHNICIAN, so the name carries over between launches, and Make starts the build.
     */
    private void setTechnicianGuideView() {
        View guideTechnician = View.inflate(this, R.layout.guide_set_pilots, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        guideTechnician.setLayoutParams(layoutParams);
        TextView technician = guideTechnician.findViewById(R.id.pdf_jishi);
        final EditText edit = guideTechnician.findViewById(R.id.pdf_jishi_ed);
        edit.setText(spUtils.getString(Constant.PDF_TECHNICIAN, ""));
        edit.setEnabled(true);
        technician.setText(Strings.getString(R.string.PDF_USENAME, PDFMakeActivity.this));
        TextView remark = guideTechnician.findViewById(R.id.pdf_guide_remark_hint);
        TextView right = guideTechnician.findViewById(R.id.button_right);
        TextView pre = guideTechnician.findViewById(R.id.button_pre);
        remark.setText(Strings.getString(R.string.PDF_Title_Hint, PDFMakeActivity.this));
        right.setText(Strings.getString(R.string.PDF_MAKE, PDFMakeActivity.this));
        pre.setText(Strings.getString(R.string.PDF_Guide_Pre, PDFMakeActivity.this));
        AssetManager asset2 = getAssets();
        Typeface tf2 = Typeface.createFromAsset(asset2, "fonts/senty.ttf");
        remark.setTypeface(tf2);
        right.setTypeface(tf2);
        pre.setTypeface(tf2);
        mTechnicianGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(guideTechnician)
                .setClickView(right, pre)
                .setDirction(GuideView.Direction.SCREEN_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The remark and the name are saved before the branch, so both Make and
                        // Back keep what was typed. This handler is the only place makePdfFile is
                        // called from, and mTechnicianName is assigned just before it.
                        spUtils.putString(Constant.PDF_REMARK, mRemarkInput);
                        mTechnicianName = edit.getText().toString();
                        spUtils.putString(Constant.PDF_TECHNICIAN, mTechnicianName);
                        mPdfTechnicianEdit.setText(mTechnicianName);
                        // Make hides the overlay and starts the background build. Back hides it
                        // and rebuilds the remark step, which is filled from mRemarkInput.
                        switch (view.getId()) {
                            case R.id.button_right:
                                mTechnicianGuideView.hide();
                                makePdfFile();
                                break;
                            case R.id.button_pre:
                                mTechnicianGuideView.hide();
                                setGuideRemark();
                                break;
                        }
                    }
                });
        mTechnicianGuideView.show();
    }

    /**
     * Third step, reached from the picture step's Next and the technician step's Back. The remark
     * box is filled from mRemarkInput, which is held in memory only.
     */
    private void setGuideRemark() {
        View guideRemark = View.inflate(this, R.layout.guide_set_remark, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        guideRemark.setLayoutParams(layoutParams);
        TextView remark = guideRemark.findViewById(R.id.pdf_remark);
        final EditText remarkText = guideRemark.findViewById(R.id.pdf_remark_text);
        TextView remarkSelect = guideRemark.findViewById(R.id.pdf_remark_select);
        remark.setText(Strings.getString(R.string.PDF_REMARK_TITLE, PDFMakeActivity.this));
        remarkSelect.setText(Strings.getString(R.string.PDF_Title_Hint, PDFMakeActivity.this));
        remarkText.setEnabled(true);
        remarkText.setText(mRemarkInput);
        TextView remarkHint = guideRemark.findViewById(R.id.pdf_guide_remark_hint);
        TextView right = guideRemark.findViewById(R.id.button_right);
        TextView pre = guideRemark.findViewById(R.id.button_pre);
        TextView remarkSize = guideRemark.findViewById(R.id.pdf_remark_size);
        remarkHint.setText(Strings.getString(R.string.PDF_Title_Hint, PDFMakeActivity.this));
        right.setText(Strings.getString(R.string.PDF_Guide_Next, PDFMakeActivity.this));
        pre.setText(Strings.getString(R.string.PDF_Guide_Pre, PDFMakeActivity.this));
        // The size hint is made visible on every entry; no length limit is applied to the remark
        // text here.
        remarkSize.setVisibility(View.VISIBLE);
        remarkSize.setText(Strings.getString(R.string.PDF_Remark_Size_Hint, PDFMakeActivity.this));
        AssetManager asset1 = getAssets();
        Typeface tf1 = Typeface.createFromAsset(asset1, "fonts/senty.ttf");
        remarkHint.setTypeface(tf1);
        right.setTypeface(tf1);
        pre.setTypeface(tf1);
        mRemarkGuideView = GuideView.Builder
                .newInstance(this)
                .setTargetView(mPdfTitle)
                .setCustomGuideView(guideRemark)
                .setClickView(right, pre, remarkSelect)
                .setDirction(GuideView.Direction.SCREEN_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            // Next and Back both copy the typed remark into mRemarkInput and onto
                            // the page before leaving. Text therefore survives a move in either
                            // direction, and only the next step differs.
                            case R.id.button_right:
                                mRemarkGuideView.hide();
                                mRemarkInput = remarkText.getText().toString();
                                mPdfRemarkContent.setText(mRemarkInput);
                                setTechnicianGuideView();
                                break;
                            case R.id.button_pre:
                                mRemarkGuideView.hide();
                                mRemarkInput = remarkText.getText().toString();
                                mPdfRemarkContent.setText(mRemarkInput);
                                setGuidePic();
                                break;
                            case R.id.pdf_remark_select:
                                // The result of this pick arrives in onActivityResult under
                                // PHOTO_REMARK.
                                pickPhotoFromAlbum(PHOTO_REMARK);
                                break;
                        }
                    }
                });
        mRemarkGuideView.show();
    }

    /**
     * Runs makePdf on a new plain Thread, so the image copies and the native call stay off the
     * main thread. Results reach the UI only through mHandler, and each Make click starts its own
     * thread.
     */
    private void makePdfFile() {
        new Thread() {
            @Override
            public void run() {
                makePdf();
            }
        }.start();
    }

    /**
     * Message codes sent to mHandler; makePdf picks one from the native error code or from an
     * exception.
     */
    public static final int MAKE_SUCCESSFUL = 0;   // Pdf制作成功
    public static final int MAKE_ERROR = 1;        // Pdf制作失败
    public static final int MAKE_IMAGE_ERROR = 2;        // Pdf图片路径错误

    /**
     * Runs on the worker thread. It makes sure the folder exists, names the file after the current
     * time, fills a ToolCreatePdf5, copies each used picture, calls pdfCreate5 and posts the
     * outcome.
     */
    private void makePdf() {
        // mkdirs also creates any missing parent folders; the writer is then given a path inside
        // this folder.
        File pdfDir = new File(AppPathInfo.getSavePdfPath());
        if (!pdfDir.exists()) {
            pdfDir.mkdirs();
        }
        // Colons are replaced so the time string can be part of a file name. For example, a time
        // containing "10:05:07" gives "10-05-07" before SAVE_PDF_SUFFIX is appended.
        String date = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
        date = date.replace(":", "-");
        String savePath = AppPathInfo.getSavePdfPath() + File.separator + date + Constant.SAVE_PDF_SUFFIX;
        LogWD.writeMsg(this, 65536, "savePath: " + savePath);

        // The content fields take the user's entries. The *box fields take the localized labels
        // that the page shows, so the PDF uses the current UI language for its captions.
        ToolCreatePdf5 pdfTool = new ToolCreatePdf5();
        pdfTool.filepath = savePath;
        pdfTool.title = mTitleInput;
        pdfTool.model = mModelInput;
        pdfTool.time = mDateInput;
        pdfTool.message = mRemarkInput;
        pdfTool.modelbox = Strings.getString(R.string.PDF_Model, PDFMakeActivity.this);
        pdfTool.timebox = Strings.getString(R.string.PDF_Date, PDFMakeActivity.this);
        pdfTool.beforebox = Strings.getString(R.string.PDF_PIC_Old, PDFMakeActivity.this);
        pdfTool.afterbox = Strings.getString(R.string.PDF_PIC_New, PDFMakeActivity.this);
        pdfTool.messagebox = Strings.getString(R.string.PDF_REMARK_TITLE, PDFMakeActivity.this);
        pdfTool.userbox = Strings.getString(R.string.PDF_USENAME, PDFMakeActivity.this);
        // Sent to the writer together with the two font paths.
        int lgetype = getCurrentLanguage();
        // Only the paths under the app's files directory are passed on.
        File regularFont = new File(getFilesDir(), "Gentium-Regular.ttf");
        File boldFont = new File(getFilesDir(), "Gentium-Bold.ttf");
        pdfTool.ttfpath = regularFont.getPath();
        pdfTool.ttfblodpath = boldFont.getPath();
        pdfTool.lgetype = lgetype;

        LogWD.writeMsg(this, 65536, "lgetype: " + lgetype);
        // mTechnicianName holds the text from the technician step, assigned in that step's click handler
        // right before the build started.
        pdfTool.user = mTechnicianName;
        LogWD.writeMsg(this, 65536, "mRemark: " + mRemark);
        // Unset header, footer or logo paths reach the writer as "".
        pdfTool.headerfile = mHeaderPath;
        pdfTool.footerfile = mFooterPath;
        pdfTool.logofile = mLogoPath;
        // All eight slots are first set to "", so an unused slot reaches the writer as an empty
        // string rather than null.
        pdfTool.pic1 = "";
        pdfTool.pic2 = "";
        pdfTool.pic3 = "";
        pdfTool.pic4 = "";
        pdfTool.pic5 = "";
        pdfTool.pic6 = "";
        pdfTool.pic7 = "";
        pdfTool.pic8 = "";
        // The image handed to the native writer is a copy made from the Uri kept in mPicUris, not
        // from mPicFile1; mPicFile1 only decides whether the slot is used. The same rule holds for
        // the seven slots below, and a failed copy sends that slot as "".
        if (!TextUtils.isEmpty(mPicFile1)) {
            // mPicUris[0] is assigned in the same onActivityResult case that sets mPicFile1, so a
            // non-empty mPicFile1 means the Uri is present.
            pdfTool.pic1 = saveFileToPrivateStorage(mPicUris[0]);
            LogWD.writeMsg(this, 65536, "picFile1: " + pdfTool.pic1);
        }
        if (!TextUtils.isEmpty(mPicFile2)) {
            pdfTool.pic2 = saveFileToPrivateStorage(mPicUris[1]);
            LogWD.writeMsg(this, 65536, "picFile2: " + pdfTool.pic2);
        }
        if (!TextUtils.isEmpty(mPicFile3)) {
            pdfTool.pic3 = saveFileToPrivateStorage(mPicUris[2]);
            LogWD.writeMsg(this, 65536, "picFile3: " + pdfTool.pic3);
        }
        if (!TextUtils.isEmpty(mPicFile4)) {
            pdfTool.pic4 = saveFileToPrivateStorage(mPicUris[3]);
            LogWD.writeMsg(this, 65536, "picFile4: " + pdfTool.pic4);
        }
        if (!TextUtils.isEmpty(mPicFile5)) {
            pdfTool.pic5 = saveFileToPrivateStorage(mPicUris[4]);
            LogWD.writeMsg(this, 65536, "picFile5: " + pdfTool.pic5);
        }
        if (!TextUtils.isEmpty(mPicFile6)) {
            pdfTool.pic6 = saveFileToPrivateStorage(mPicUris[5]);
            LogWD.writeMsg(this, 65536, "picFile6: " + pdfTool.pic6);
        }
        if (!TextUtils.isEmpty(mPicFile7)) {
            pdfTool.pic7 = saveFileToPrivateStorage(mPicUris[6]);
            LogWD.writeMsg(this, 65536, "picFile7: " + pdfTool.pic7);
        }
        if (!TextUtils.isEmpty(mPicFile8)) {
            pdfTool.pic8 = saveFileToPrivateStorage(mPicUris[7]);
            LogWD.writeMsg(this, 65536, "picFile8: " + pdfTool.pic8);
        }

        // An error code of 0 means success, -2 means a bad image path, and any other value is a
        // general failure. mSavePath is set before the message is posted, so the share button
        // finds the new file once the handler enables it.
        try {
            LogWD.writeMsg(this, 65536, "pdfCreate: ");
            int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle
                    .pdfCreate5(pdfTool);
            LogWD.writeMsg(this, 65536, "errCode: " + errCode);
            if (errCode == 0) {  //成功
                mSavePath = savePath;
                mHandler.sendEmptyMessage(MAKE_SUCCESSFUL);

            } else if (errCode == -2) {  //图片路径错误
                mHandler.sendEmptyMessage(MAKE_IMAGE_ERROR);
            } else {   //其它错误
                mHandler.sendEmptyMessage(MAKE_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MAKE_ERROR);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. This
     * lets the worker thread's messages be handled on the UI thread, and overriding
     * dispatchMessage handles them directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MAKE_SUCCESSFUL:  // PDF制作成功
                    // Success enables sharing; the two failure cases only show a toast and leave
                    // the button as it was.
                    mShareBtn.setEnabled(true);
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, PDFMakeActivity.this));
                    break;
                case MAKE_ERROR:  // PDF制作失败
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, PDFMakeActivity.this));
                    break;
                case MAKE_IMAGE_ERROR:  // PDF图片路径错误
                    UtilTools.showToast(PDFMakeActivity.this, Strings.getString(R.string.PDF_Image_Error, PDFMakeActivity.this));
                    break;
            }
        }
    };

    /**
     * Called before initView in onCreate, so the orientation is requested before any view is
     * bound.
     */
    private void setPhoneOrLand() {
        AppSrceenInfo sysInfo = AppSrceenInfo.getInstance();
        boolean isPhone = sysInfo.isPhoneVersion();
        if (isPhone) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent locally within the app with
     * this action reach the receiver.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter myIntentFilter = new IntentFilter();
        // 语言更改广播
        myIntentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        // 注册广播
        mRegisterBoadcastReceiver = new PDFRegisterReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegisterBoadcastReceiver, myIntentFilter);
    }

    /**
     * Maps the app language name to the index given to the writer as lgetype. For example,
     * "german" gives 3. Any name not listed keeps the starting value 0, the same as "schinese".
     */
    private int getCurrentLanguage() {
        int lgetype = 0;

        String lang = Strings.getLanguage();
        switch (lang) {
            case "schinese":
                lgetype = 0;
                break;
            case "tchinese":
                lgetype = 1;
                break;
            case "english":
                lgetype = 2;
                break;
            case "german":
                lgetype = 3;
                break;
            case "japanese":
                lgetype = 4;
                break;
            case "french":
                lgetype = 5;
                break;
            case "spanish":
                lgetype = 6;
                break;
            case "korean":
                lgetype = 7;
                break;
            case "italian":
                lgetype = 8;
                break;
            case "russian":
                lgetype = 9;
                break;
        }
        return lgetype;
    }

    /**
     * Logs every action it receives. The language action has its own case, but that case does no
     * work.
     */
    private class PDFRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    break;
                default:
                    break;

            }
        }

    }

    // 复制文件到私有目录
    private String saveFileToPrivateStorage(Uri uri) {
        // Returns the absolute path of the copy, or "" when the stream cannot be opened or any
        // step throws. Each copy gets a name built from System.nanoTime(), in the form
        // image_<nanos>.jpg, so copies made within one millisecond don't overwrite each other.
        String selectedFilePath = "";
        // The try-with-resources closes the input stream on every exit, including the early return
        // below and any exception.
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            String fileName = "image_" + System.nanoTime() + ".jpg";
            // 存到应用私有目录，无需权限
            File outputFile = new File(getFilesDir(), fileName);
            // The null check comes before the output file is opened, so a null stream returns ""
            // without creating an empty file.
            if (inputStream == null) {
                return selectedFilePath;
            }
            // Opening the FileOutputStream creates the file, or truncates one with the same name.
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                byte[] buffer = new byte[8192];
                int bytesRead;
                // read returns -1 at the end of the stream. For example, a 20000-byte image is
                // written in chunks of 8192, 8192 and 3616 bytes.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
            // The path is set only after the copy loop finishes and the output stream has closed.
            selectedFilePath = outputFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            selectedFilePath = "";
        }
        return selectedFilePath;
    }
}
