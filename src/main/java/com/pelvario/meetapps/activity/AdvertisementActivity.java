/*
 * Shows one web page under a title bar. open() packs the page address and the title into the
 * intent extras "data" and "title", and onCreate reads them back. It writes the title into
 * mTextView after actionBar() and loads the address into the WebView with JavaScript turned on.
 */
package com.pelvario.meetapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvario.meetapps.R;
import com.pelvario.meetapps.base.BaseActivity;

/**
 * 广告页: shows the page of a type-2 banner (its data is the page address) under the banner's title.
 */
public class AdvertisementActivity extends BaseActivity {

    public static void open(Context context, String data, String title) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        actionBar();
        mTextView.setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.advertisement_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("data"));
    }

    @Override
    protected void doReload() {

    }
}
