/*
 * Empty abstract BroadcastReceiver base; subclasses must still implement onReceive.
 */
package ads.receiver;

import android.content.BroadcastReceiver;

public abstract class AdReceiver extends BroadcastReceiver {
}
