/*
 * Turns MoPub full-screen broadcast actions into AdListener calls: show calls onImpression,
 * dismiss calls onClose, and click calls onClick.
 */
package app.ads.mopub;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ads.network.AdListener;
import ads.receiver.AdReceiver;

public class MoPubBroadcastReceiver extends AdReceiver {
    public IntentFilter intentFilter;
    public AdListener listener;

    public MoPubBroadcastReceiver(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Fail and rewarded-complete actions, like any other action, produce no callback.
        if ("com.mopub.action.fullscreen.fail".equals(action))
            return;

        if ("com.mopub.action.fullscreen.show".equals(action)) {
            // With a null listener, each action does nothing.
            if (listener != null)
                listener.onImpression();

            return;
        }

        if ("com.mopub.action.fullscreen.dismiss".equals(action)) {
            if (listener != null)
                listener.onClose();

            return;
        }

        if ("com.mopub.action.fullscreen.click".equals(action)) {
            if (listener != null)
                listener.onClick();

            return;
        }

        if ("com.mopub.action.rewardedad.complete".equals(action))
            return;
    }
}
