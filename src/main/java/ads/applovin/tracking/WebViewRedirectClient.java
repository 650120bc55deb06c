/*
 * Wraps the web view's existing client so that each URL it is asked to load goes to the tracker's
 * onError before the original client decides the outcome.
 */
package ads.applovin.tracking;

import ads.network.AdType;
import ads.network.AdListener;
import ads.network.WebClientProxy;

import app.util.LogLevel;
import app.analytics.tracking.EventUtils;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

// Reports every URL the ad's web view navigates to, then defers to the original client
public class WebViewRedirectClient extends WebClientProxy {

    /**
     * delegate, listener and adType are inherited from WebClientProxy; delegate is later called
     * without a null check.
     */
    public WebViewRedirectClient(WebViewClient client, AdListener tracker, AdType type) {
        delegate = client;
        listener = tracker;
        adType = type;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        EventUtils.log(LogLevel.VERBOSE, "shouldOverrideUrlLoading" + request.getUrl());
        listener.onError(adType, String.valueOf(request.getUrl()));
        // The result comes from the original client, so wrapping does not change whether the view
        // loads the URL.
        return delegate.shouldOverrideUrlLoading(view, request);
    }
}
