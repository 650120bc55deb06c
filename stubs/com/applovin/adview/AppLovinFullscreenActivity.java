/* Stand-in for the AppLovin SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.applovin.adview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.impl.adview.AdControllerBase;

/** Shows the ad in a web view; b is its controller. */
public class AppLovinFullscreenActivity extends Activity {
    public AdControllerBase b;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }
}
