/*
 * Prints each event to logcat at DEBUG level as its name followed by the data pretty-printed with
 * a two-space indent, and ignores pause and resume. Whether anything appears depends on the
 * threshold in EventUtils.logger.
 */
package app.analytics.tracking;

import app.util.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener dedicated to print all events on logcat
 */
public class DebugEventLogger extends EventListener {
    @Override
    public void onPaused() {
    }

    @Override
    public void onEvent(String eventName, JSONObject data) {

        try {
            EventUtils.log(LogLevel.DEBUG, "eventName: " + eventName + " data: " + data.toString(2));
        } catch (JSONException e) {
            EventUtils.log(LogLevel.DEBUG, "eventName: " + eventName + " parse json with exception: " + e.getMessage());
        }
    }

    @Override
    public void onResumed() {
    }
}
