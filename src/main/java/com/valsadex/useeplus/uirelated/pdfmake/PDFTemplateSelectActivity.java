/*
 * Lets the user page through three template preview images and saves the chosen one. Tapping the
 * select text stores the pager's current index, 0, 1 or 2, under PDF_TEMPLATE and closes the
 * screen. That index is read later to pick how a PDF is made. The three dot images mirror the
 * current page: they start on the first dot, and onPageSelected moves the mark as the user swipes.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.view.ValsadexViewPager;
import com.valsadex.useeplus.uirelated.pdfmake.adapter.TemplateSelectVpAdapter;

/**
 * PDF模板选择
 */
public class PDFTemplateSelectActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    protected LinearLayout mTopBar;
    private ImageView mBack;
    private TextView mTopTitle;
    private ValsadexViewPager viewPager;
    private TextView selectTv;
    /**
     * One dot per template image; the positions 0 to 2 handled in onPageSelected match the three
     * images passed to the adapter.
     */
    private ImageView point1, point2, point3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_select);
        SystemUtil.setTransparent(this);
        initView();
        initData();
        initlistener();
    }

    private void initView() {
        mTopBar = findViewById(R.id.activity_topbar);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTopTitle = findViewById(R.id.app_topbar_center_text);
        viewPager = findViewById(R.id.viewpager);
        selectTv = findViewById(R.id.select_tv);
        point1 = findViewById(R.id.point1);
        point2 = findViewById(R.id.point2);
        point3 = findViewById(R.id.point3);
    }

    private void initData() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTopTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mTopTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.mipmap.ic_app_back_white);
        mBack.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.app_bottom_line);
        view.setVisibility(View.INVISIBLE);

        mTopTitle.setText(Strings.getString(R.string.PDF_Select_Template, this));

        // The array order fixes the stored value, so template1 saves 0, template2 saves 1 and
        // template3 saves 2.
        int[] templateImgs = {
                R.drawable.pdf_template1,
                R.drawable.pdf_template2,
                R.drawable.pdf_template3,
        };

        TemplateSelectVpAdapter templateSelectVpAdapter = new TemplateSelectVpAdapter(this, templateImgs);
        viewPager.setAdapter(templateSelectVpAdapter);
        selectTv.setText(Strings.getString(R.string.PDF_Select,this));

        // The pager starts on item 0 and the page listener only reports later changes, so the
        // first dot is marked here by hand.
        point1.setSelected(true);
        point2.setSelected(false);
        point3.setSelected(false);
    }

    private void initlistener() {
        mBack.setOnClickListener(this);
        selectTv.setOnClickListener(this);
        // The listener is added after the adapter is set, so only swipes made by the user move the
        // dots.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        } else if (v.getId() == R.id.select_tv) {
            SpUtils spUtils = new SpUtils(PDFTemplateSelectActivity.this);
            // The current pager index is stored as it stands, for example 2 when the third preview
            // is showing; closing without tapping select leaves the old value.
            spUtils.putInt("PDF_TEMPLATE", viewPager.getCurrentItem());
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 to 2 leave the dots unchanged; the adapter's three images keep
        // the position in that range.
        if (position == 0) {
            point1.setSelected(true);
            point2.setSelected(false);
            point3.setSelected(false);
        } else if (position == 1) {
            point1.setSelected(false);
            point2.setSelected(true);
            point3.setSelected(false);
        } else if (position == 2) {
            point1.setSelected(false);
            point2.setSelected(false);
            point2.setSelected(false);
            point3.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
