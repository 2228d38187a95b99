/*
 * Shows a web page. The intent's title extra goes into the title TextView and its url extra is
 * loaded into the WebView, both views found by resource name.
 */
package com.evdalio.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdalio.sdk.utils.XResourceUtil;

public class SPWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XResourceUtil.getLayoutId(this, "sp_activity_webview"));
        TextView title = findViewById(XResourceUtil.getId(this, "txt_webview_title"));
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(XResourceUtil.getId(this, "webview"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
