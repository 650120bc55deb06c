/* Stand-in for the MoPub SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mopub.mobileads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class EventForwardingBroadcastReceiver extends BroadcastReceiver {
    public FullscreenAdAdapter mInteractionListener;
    public long mBroadcastIdentifier;

    public EventForwardingBroadcastReceiver(FullscreenAdAdapter listener, long broadcastIdentifier) {
        mInteractionListener = listener;
        mBroadcastIdentifier = broadcastIdentifier;
    }

    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mopub.action.fullscreen.fail");
        filter.addAction("com.mopub.action.fullscreen.show");
        filter.addAction("com.mopub.action.fullscreen.dismiss");
        filter.addAction("com.mopub.action.fullscreen.click");
        filter.addAction("com.mopub.action.rewardedad.complete");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stand-in forwards nothing: the library reads this receiver, it doesn't drive it.
    }
}
