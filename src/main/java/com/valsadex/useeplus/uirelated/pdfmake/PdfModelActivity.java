/*
 * Acts as the PDF settings menu and routes each tapped row to another screen. Header and footer
 * settings, history and manual making go through MainFrameHandleInstance. The template chooser and
 * the HTML-based maker are started here directly. The stored PDF_TEMPLATE index decides which
 * maker opens: 0 opens the maker from MainFrameHandleInstance, and any other value opens
 * PDFLoadXmlActivity.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;

public class PdfModelActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout mTopBar;
    private ImageView mBack;
    private TextView mTopTitle, mHeaderFooterSetting, mPdfManufacture, mPdfManufactureEnable, mPdfHistory,pdfChangeTemplate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ws_pdf_setting);
        SystemUtil.setTransparent(this);
        initView();
        initData();
        // Listeners are attached last, after initData has set the row texts.
        initListener();
    }

    private void initView() {
        mHeaderFooterSetting = findViewById(R.id.app_pdf_header_footer);
        mPdfManufacture = findViewById(R.id.app_pdf_manufacture);
        mPdfManufactureEnable = findViewById(R.id.app_pdf_manufacture_enable);
        mPdfHistory = findViewById(R.id.app_pdf_show_history);
        mTopBar = findViewById(R.id.file_manager_top_bar);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
        pdfChangeTemplate = findViewById(R.id.pdf_change_template);

    }

    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTopTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTopTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.mipmap.ic_app_back_white);
        mBack.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.app_bottom_line);
        view.setVisibility(View.INVISIBLE);

        // The title is the fixed text "PDF" and is not looked up through Strings like the other
        // labels.
        mTopTitle.setText("PDF");

        mHeaderFooterSetting.setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, this));

        mPdfManufacture.setText(Strings.getString(R.string.Settings_PDF_Setting_Manufacture, this));
        mPdfHistory.setText(Strings.getString(R.string.PDF_Show_History, this));
        pdfChangeTemplate.setText(Strings.getString(R.string.PDF_Change_Template,this));

    }

    /**
     * Only these five views get click handling; mPdfManufactureEnable is found in initView but has
     * no listener.
     */
    private void initListener() {
        mHeaderFooterSetting.setOnClickListener(this);
        mPdfManufacture.setOnClickListener(this);
        mPdfHistory.setOnClickListener(this);
        mBack.setOnClickListener(this);
        pdfChangeTemplate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_pdf_header_footer:
                //PDF页眉页脚设置
                MainFrameHandleInstance.getInstance().showPDFHeaderFooterSettingActivity(this);
                break;
            case R.id.app_pdf_manufacture:
                //制作PDF
                SpUtils spUtils = new SpUtils(PdfModelActivity.this);
                // Read on every tap, so a template chosen in PDFTemplateSelectActivity takes
                // effect the next time this row is tapped, without restarting this screen.
                int templateIndex = spUtils.getInt("PDF_TEMPLATE", 0);
                // Index 0, the first template, uses the separate maker; 1 and 2 both go to
                // PDFLoadXmlActivity, which loads model1 for 1 and model2 for 2.
                if (templateIndex == 0) {
                    MainFrameHandleInstance.getInstance().showPDFMakeActivity(this);
                } else {
                    Intent intent = new Intent(PdfModelActivity.this, PDFLoadXmlActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.app_pdf_show_history:
                //历史记录
                MainFrameHandleInstance.getInstance().showPDFFileManagerActivity(this);

                break;
            case R.id.app_topbar_left_image:
                finish();
                break;
                case R.id.pdf_change_template:
                    //切换PDF模板
                    Intent intent = new Intent(PdfModelActivity.this, PDFTemplateSelectActivity.class);
                    startActivity(intent);
                    break;
        }
    }
}
