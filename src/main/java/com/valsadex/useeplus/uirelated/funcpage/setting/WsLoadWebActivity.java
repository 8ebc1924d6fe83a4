/*
 * Page that shows the privacy policy or the terms of service in a WebView. The caller passes the
 * url and an isPrivacy flag as extras; the flag only picks the title, and the page loads whatever
 * url is given.
 */
package com.valsadex.useeplus.uirelated.funcpage.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.useeplus.BaseActivity;
import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;

/**
 * 网页: 隐私政策 (isPrivacy) 或服务条款, 加载 url
 */
public class WsLoadWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web);
        SystemUtil.setStatusBarColor(this, R.color.appblack, false);
        TextView title = findViewById(R.id.app_topbar_center_text);
        ImageView back = findViewById(R.id.app_topbar_left_image);
        title.setTextColor(getResources().getColor(R.color.appwhite));
        // A missing extra defaults to false, which gives the terms-of-service title.
        boolean isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        title.setText(Strings.getString(isPrivacy ? R.string.App_User_Privacy : R.string.App_User_Service, this));
        back.setImageResource(R.mipmap.ic_app_back_white);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.load_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
