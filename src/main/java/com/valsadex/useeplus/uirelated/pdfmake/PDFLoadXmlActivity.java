/*
 * Shows a bundled HTML template in a WebView and lets the page itself ask for a PDF of what is on
 * screen. The stored PDF_TEMPLATE value picks the page: 1 loads model1, and any other value loads
 * model2. Once the page has loaded it is told the app language, and the page triggers the capture
 * through the MakePdfUtils bridge. The bridge saves a one-page PDF and sets mPdfFile and
 * isSaveSuss, which the share button reads. File inputs in the page are routed to the system image
 * picker, and the picked image comes back through mFilePathCallback.
 */
package com.valsadex.useeplus.uirelated.pdfmake;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.useeplus.R;
import com.valsadex.useeplus.uirelated.otherabout.Language.Strings;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.useeplus.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 加载本地一个网络页面，通过H5的方式制作pdf
 */
public class PDFLoadXmlActivity extends AppCompatActivity implements View.OnClickListener {

    protected WebView mWebView;
    protected TextView mTitle;
    protected ImageView mBack;
    private ImageView mShareImg;
    /**
     * Holds the WebView's file-chooser callback from onShowFileChooser until onActivityResult
     * answers it; it is then cleared so the same callback is not answered twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the most recent save attempt, set before writing, so it can name a file that failed
     * to write.
     */
    private File mPdfFile = null;
    /**
     * Cleared at the start of every save and set only after it completes, so the share button
     * sends no file that a failed save left behind; it also checks that mPdfFile exists.
     */
    boolean isSaveSuss = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web);
        SystemUtil.setStatusBarColor(this, R.color.appblack, false);
        // initData and initListener use the views found here, so this call must come first.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mWebView = findViewById(R.id.load_webview);
        mShareImg = findViewById(R.id.pdf_make_share);
    }

    private void initData() {
        mTitle.setTextColor(getResources().getColor(R.color.appwhite));
        mBack.setImageResource(R.mipmap.ic_app_back_white);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(Strings.getString(R.string.Settings_Label_PDF, this));

        mShareImg.setVisibility(View.VISIBLE);
        mShareImg.bringToFront();

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes the bridge to page scripts as window.MakePdfUtils; only methods marked
        // @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new MakePdfUtils(), "MakePdfUtils");


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d("liusheng", "onShowFileChooser");
                // Returning true promises the WebView that this callback will be answered, which
                // onActivityResult does for both a pick and a cancel.
                mFilePathCallback = filePathCallback;
                openImageChooserActivity();
                return true;
            }


        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load and calls the page's polyglot function with a
                // language code; a language that is not listed, for example "korean", falls back
                // to 'en'.
                if ("schinese".equals(Strings.getLanguage())) {
                    mWebView.loadUrl("javascript:polyglot('zh-Hans')");
                } else if ("german".equals(Strings.getLanguage())) {
                    mWebView.loadUrl("javascript:polyglot('de')");
                } else if ("french".equals(Strings.getLanguage())) {
                    mWebView.loadUrl("javascript:polyglot('fr')");
                } else if ("italian".equals(Strings.getLanguage())) {
                    mWebView.loadUrl("javascript:polyglot('it')");
                } else if ("japanese".equals(Strings.getLanguage())) {
                    mWebView.loadUrl("javascript:polyglot('ja')");
                } else if ("spanish".equals(Strings.getLanguage())) {
                    mWebView.loadUrl("javascript:polyglot('es')");
                } else if ("russian".equals(Strings.getLanguage())) {
                    mWebView.loadUrl("javascript:polyglot('ru')");
                } else {
                    mWebView.loadUrl("javascript:polyglot('en')");
                }

            }
        });

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);


        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setUseWideViewPort(true);

        SpUtils spUtils = new SpUtils(PDFLoadXmlActivity.this);
        // Only 1 selects model1; 0, 2 or any other stored value loads model2.
        if (spUtils.getInt("PDF_TEMPLATE", 0) == 1) {
            mWebView.loadUrl("file:///android_asset/pdf/model1/index.html");//加载网页文件夹下的首页
        } else {
            mWebView.loadUrl("file:///android_asset/pdf/model2/index.html");
        }
    }


    private void initListener() {
        mBack.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        } else if (v.getId() == R.id.pdf_make_share) {
            // Sharing does nothing until a save has completed in this activity, so a tap before
            // any capture is ignored silently.
            if (isSaveSuss) {
                if (mPdfFile != null) {
                    if (mPdfFile.exists()) {
                        FileUtil.shareDoc(mPdfFile.getPath(), this);
                    }

                }

            }
        }


    }


    public class MakePdfUtils {

        @JavascriptInterface
        public void makePdfForAndroid() {
            // The page calls this on the JavaScript bridge thread; the WebView is drawn, toasts are
            // shown and mPdfFile and isSaveSuss are set on the UI thread, where the share button reads them.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Re-posts the same method to the UI thread and returns, so the body below always
                // runs there.
                runOnUiThread(this::makePdfForAndroid);
                return;
            }
            Log.d("liusheng", "makePdfForAndroid");

            // The directory is created on demand, and the result of mkdirs is not checked; a
            // failed create surfaces later as a write exception.
            File file = new File(AppPathInfo.getSavePdfPath());
            // 如果目录不存在，创建目录
            if (!file.exists()) {
                file.mkdirs();
            }

            // Colons are replaced because ':' is not allowed in file names on some file systems,
            // so a time such as 12:30:05 gives 12-30-05.
            String savePrefix = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "-");
            String savePath = AppPathInfo.getSavePdfPath() + File.separator + savePrefix + Constant.SAVE_PDF_SUFFIX;

            LogWD.writeMsg(this, 128 << 9, "savePath: " + savePath);


            // scale is the oversampling factor. A 1080 x 1920 view gives a 4320 x 7680 ARGB_8888
            // bitmap at 4 bytes per pixel, about 133 MB, so memory grows with scale squared.
            float scale = 4;
            // The size comes from the WebView's current laid-out size, so the capture holds only
            // the visible viewport and not the whole scrolled page.
            int pdfW = (int) (mWebView.getWidth() * scale);
            int pdfH = (int) (mWebView.getHeight() * scale);
            Bitmap pdfBitmap = Bitmap.createBitmap(pdfW, pdfH, Bitmap.Config.ARGB_8888);//创建一个指定宽、高的bitmap对象
            Canvas canvas = new Canvas(pdfBitmap);//创建一个使用一个指定的Bitmap对象来绘制内容的画布
            // Scaling the canvas makes the WebView render at four times its resolution instead of
            // drawing at view size and being stretched.
            canvas.scale(scale, scale); //放大画布
            mWebView.draw(canvas);// 把mWebView中的内容绘制到画布canvas中


            PdfDocument pdfDocument = new PdfDocument();
            // The page is as large as the bitmap, so a 1080 x 1920 view makes a 4320 x 7680 page
            // and the bitmap drawn at 0,0 fills it exactly.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pdfW, pdfH, 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);//定义一个pdf的页面

            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);  //设置抗锯齿
            page.getCanvas().drawBitmap(pdfBitmap, 0, 0, paint);

            pdfDocument.finishPage(page);

            mPdfFile = new File(savePath);
            // Cleared before writing so a failed write leaves sharing disabled, even if an earlier
            // save succeeded.
            isSaveSuss = false;
            try (FileOutputStream fos = new FileOutputStream(mPdfFile)) {
                pdfDocument.writeTo(fos);
                pdfDocument.close();
                fos.close();
                if (!pdfBitmap.isRecycled()) {
                    // The bitmap is recycled only after writeTo, because the page content has to
                    // be written out first.
                    pdfBitmap.recycle();
                }
                UtilTools.showToast(PDFLoadXmlActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, PDFLoadXmlActivity.this));
                // Set last, after the write and the toast, so isSaveSuss is true only when writeTo
                // has returned without throwing.
                isSaveSuss = true;


            } catch (Exception e) {
                e.printStackTrace();
                pdfDocument.close();
                pdfBitmap.recycle();
                // Any failure, including from the stream constructor, shows the failure toast and
                // leaves isSaveSuss false.
                UtilTools.showToast(PDFLoadXmlActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, PDFLoadXmlActivity.this));
            }


        }
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // Request code 1001 is the one onActivityResult matches to deliver the picked image.
        startActivityForResult(i, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // No data or no OK means the pick was cancelled: the page gets an empty array so its file
        // input is released.
        if (data == null || resultCode != RESULT_OK) {
            if (mFilePathCallback != null) {
                // The cancel path does not check the request code, so any cancelled result answers
                // a pending chooser.
                mFilePathCallback.onReceiveValue(new Uri[0]);
                mFilePathCallback = null;
                return;
            }

        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (mFilePathCallback != null) {
                        // ACTION_PICK returns a single image, so the page always receives a
                        // one-element array.
                        mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                        mFilePathCallback = null;

                    }
                    break;
            }
        }

    }

}
