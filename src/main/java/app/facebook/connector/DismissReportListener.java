/*
 * Wraps an existing click listener so that each click is reported to the ad listener as a close
 * and then passed on to the wrapped listener, if there is one.
 */
package app.facebook.connector;

import android.view.View;

import ads.network.AdListener;

public class DismissReportListener implements View.OnClickListener {
    public AdListener listener;
    public View.OnClickListener delegate;

    public DismissReportListener(AdListener listener, View.OnClickListener delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        listener.onClose();
        if (delegate != null) {
            delegate.onClick(v);
        }
    }
}
