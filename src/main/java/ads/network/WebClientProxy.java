/*
 * Wraps a WebViewClient so that every callback it overrides is passed unchanged to delegate,
 * returning the delegate's answer wherever WebView expects one. Page start, page finish, resource
 * loads and both URL-override checks also write a verbose log line before forwarding; the other
 * callbacks only forward. The listener and adType fields are not read anywhere in this class.
 * delegate has to be set before the client is attached to a WebView, because each override calls
 * it without a null check.
 */
package ads.network;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import app.analytics.tracking.EventUtils;
import app.util.LogLevel;

public abstract class WebClientProxy extends WebViewClient {

    public AdListener listener;
    public AdType adType;
    /**
     * Receives every forwarded callback; must be non-null before the first one arrives, or the
     * override throws NullPointerException.
     */
    public WebViewClient delegate;

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        EventUtils.log(LogLevel.VERBOSE, "onLoadResource url:" + url);
        delegate.onLoadResource(view, url);
    }

    /**
     * WebView calls this only from API 23 on; the annotation keeps lint from flagging the delegate
     * call on older levels.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        delegate.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        EventUtils.log(LogLevel.VERBOSE, "onPageFinished");
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        EventUtils.log(LogLevel.VERBOSE, "onPageStarted");
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        delegate.onReceivedClientCertRequest(view, request);
    }

    /**
     * Older error callback taking a code and description; WebView still calls it, and the
     * request-based overload below covers newer API levels.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Newer overload that also fires for subresources; it only forwards, so the delegate decides
     * how to handle it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        delegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    /**
     * Returning the delegate's value matters: a false result from this callback lets the system
     * kill the app after the renderer dies.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return delegate.onRenderProcessGone(view, detail);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // callback must be answered by the delegate, since WebView waits on it to proceed or show
        // the warning page.
        delegate.onSafeBrowsingHit(view, request, threatType, callback);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    /**
     * The delegate's response, which may be null, decides whether WebView loads the resource
     * itself or uses the returned data.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    /**
     * request.getUrl() is a Uri and is logged through its toString; the boolean result is the
     * delegate's decision on whether WebView skips loading.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        EventUtils.log(LogLevel.VERBOSE, "shouldOverrideUrlLoading request:" + request.getUrl());
        return delegate.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Deprecated string overload; kept because WebView calls it on devices below API 24, where the
     * request overload does not exist.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        EventUtils.log(LogLevel.VERBOSE, "shouldOverrideUrlLoading url:" + url);
        return delegate.shouldOverrideUrlLoading(view, url);
    }

}
