package host;

import android.app.Activity;
import android.os.Bundle;

import app.ads.AdsManager;

/**
 * Stand-in for the host app: its Activity starts the library in its onCreate with its own device
 * and user ids.
 */
public class HostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every onCreate calls start again, which builds new trackers and registers another
        // dispatcher on the Application.
        AdsManager.getInstance().start(this, "device-1", "user-1");
    }
}
