/*
 * Shows a web page inside the app. onCreate sets the layout and registers with app. It creates
 * MwebHelper with this activity in both arguments, wires the views, shows the spinner and loads
 * the "url" extra; onPageFinished then hides the spinner. onDestroy releases the helper and the
 * WebView and unregisters from app, all before super.onDestroy.
 */
package com.velnoza.schoolonline.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.helper.MwebHelper;
import com.velnoza.schoolonline.view.MwebView;

/**
 * Shows the page of the extra "url" in a WebView, titled with the extra "name".
 */
public class WebActivity extends BaseActivity implements MwebView {

    private ImageView iv_left;
    private TextView tv_title;
    private WebView mWebView;
    private MwebHelper mMwebHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        app.addActivity(this);
        mMwebHelper = new MwebHelper(this, this);
        initView();
        // mBar is assigned in initView, so the spinner can be shown only after that call.
        mBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.back);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("name"));
        mBar = (ProgressBar) findViewById(R.id.progressbar);
        mWebView = (WebView) findViewById(R.id.webview);
        // JavaScript is off by default in a WebView, so pages that need scripts need this setting.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen; the spinner goes once the page has loaded.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mMwebHelper.onDestory();
        // Destroyed before super.onDestroy, while the activity still holds the WebView.
        mWebView.destroy();
        // Matches app.addActivity in onCreate, so the activity stays registered only while it is
        // alive.
        app.removeActivity(this);
        super.onDestroy();
    }
}
