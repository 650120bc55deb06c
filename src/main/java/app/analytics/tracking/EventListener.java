/*
 * Contract for the receivers that SessionTracker forwards to: pause, each tracked event with its
 * JSON body, and resume.
 */
package app.analytics.tracking;

import org.json.JSONObject;

public abstract class EventListener {
    public abstract void onPaused();

    public abstract void onEvent(String eventName, JSONObject data);

    public abstract void onResumed();
}
