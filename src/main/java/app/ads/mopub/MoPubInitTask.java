/*
 * Waits on the adapter's connector thread until the MoPub SDK reports initialization. It then
 * moves to the adapter's handler thread, installs the activity tracker and registers the broadcast
 * receiver for full-screen ad actions. MoPubAdapter.setup posts this task, and the task relies on
 * the sdkInitializedField that isAvailable found.
 */
package app.ads.mopub;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.AdsManager;
import app.analytics.tracking.EventUtils;
import app.util.LogLevel;
import app.util.SafeRunnable;

import com.mopub.mobileads.EventForwardingBroadcastReceiver;

public class MoPubInitTask extends SafeRunnable {
    public final MoPubAdapter adapter;

    @Override
    public void execute() throws IllegalAccessException, InterruptedException {
        // Polls once a second. The static field is read with a null instance, and the loop breaks
        // on the pass after it turns true, so the wait can run about one second past
        // initialization.
        for (; ;) {
            if (adapter.sdkReady) {
                break;
            }

            adapter.sdkReady = (boolean) adapter.sdkInitializedField.get(null);
            Thread.sleep(1000);
        }

        // Posted to handler so that the tracker and receiver are created on the thread that ran
        // setup, not on the polling thread.
        adapter.handler.post(new SafeRunnable(){
            @Override
            public void execute() {
                EventUtils.log(LogLevel.INFO, "mopub: sdk initialized");
                adapter.activityTracker = new MoPubActivityTracker();
                AdsManager.getInstance().addListener(adapter.activityTracker);
                adapter.broadcastReceiver = new MoPubBroadcastReceiver(adapter);

                AdsManager manager = AdsManager.getInstance();
                MoPubBroadcastReceiver receiver = adapter.broadcastReceiver;
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(manager.context);
                // The filter is taken from the SDK's own forwarding receiver, so this receiver
                // listens for the same action set that receiver uses.
                if (receiver.intentFilter == null) {
                    receiver.intentFilter = new EventForwardingBroadcastReceiver(null, 0L).getIntentFilter();
                }
                broadcastManager.registerReceiver(receiver, receiver.intentFilter);
            }
        });
    }

    public MoPubInitTask(MoPubAdapter adapter) {
        this.adapter = adapter;
    }
}
