/*
 * Checks the DebugEventLogger listener. At DEBUG level each sent event is printed under the
 * AdTracker tag. At INFO the event lines are absent, while the Vungle version check line is still
 * logged.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.analytics.tracking.EventUtils;
import app.util.LogLevel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class DebugEventLoggerTest extends LibraryTestBase {

    @After
    public void restoreLogger() {
        // Resets to INFO after each test, the level eventsAreNotPrintedAtInfoLevel relies on.
        EventUtils.logger = LogLevel.INFO;
    }

    public boolean printed(String text) {
        // Counts only DEBUG-priority lines under the AdTracker tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdTracker"))
            if (item.type == Log.DEBUG && item.msg.contains(text))
                return true;
        return false;
    }

    @Test
    public void eventsArePrintedAtDebugLevel() {
        EventUtils.logger = LogLevel.DEBUG;
        showVungleAd(false, "https://store.example/app");

        assertTrue(printed("eventName: onFullScreenAdShow data: {"));
    }

    @Test
    public void eventsAreNotPrintedAtInfoLevel() {
        showVungleAd(false, "https://store.example/app");

        assertFalse(printed("eventName: onFullScreenAdShow"));
        // At INFO, the SDK version check message is still logged under AdTracker, at any priority.
        assertTrue(ShadowLog.getLogsForTag("AdTracker").stream().anyMatch(item -> item.msg.contains("vungle: sdk version 6.12.1: OK!")));
    }
}
