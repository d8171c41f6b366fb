/*
 * Shows the about page by loading a fixed web address into the about_webview WebView when the
 * activity is created.
 */
package com.fenvelix.jxr.person.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenvelix.jxr.R;
import com.fenvelix.jxr.base.BaseActivity;

/**
 *  描述：关于信息
 */
public class AboutActivity extends BaseActivity {
     WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        webview = (WebView) findViewById(R.id.about_webview);
webview.loadUrl("http://incareer.example/m/p/about");
    }
}
