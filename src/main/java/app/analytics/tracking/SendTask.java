/*
 * One tick of the upload loop, run on the sender's handler. When there is a network and nothing is
 * in flight, it packs every pending event into a new batch or, after a failure, re-enqueues the
 * existing request once the backoff has passed. It then restarts the loop in every case.
 */
package app.analytics.tracking;

import app.ads.AdsManager;
import app.util.LogLevel;
import app.util.SafeRunnable;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendTask extends SafeRunnable {
    public final SendDelay sendDelay;

    public SendTask(SendDelay sendDelay) {
        this.sendDelay = sendDelay;
    }

    @Override
    public void execute() {
        EventSender sender = sendDelay.sender;
        ConnectivityManager cm = (ConnectivityManager) AdsManager.getInstance().activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected();

        //check connection
        if (isConnected && !sender.sending) {
            //no request waiting: send the pending events
            if (sender.request == null && sender.pendingEvents.size() > 0) {
                // Set before draining so that later ticks leave this batch alone until onResponse
                // or onErrorResponse clears the flag.
                sender.sending = true;

                JSONArray arrayOfEvents = new JSONArray();

                while (sender.pendingEvents.size() > 0) {
                    arrayOfEvents.put(sender.pendingEvents.poll());
                }

                JSONObject queueObject = new JSONObject();

                String reqUrl = EventSender.uploadUrl;

                try {
                    queueObject.put("data", arrayOfEvents);
                    EventUtils.log(LogLevel.DEBUG, queueObject.toString(2));
                } catch (JSONException e) {
                }

                // The queue is already empty, so this writes an empty array to "tracking"; the
                // events now live only in the request and in the "request" file.
                sender.savePendingEvents();

                try {
                    // Saved before sending so that loadPendingRequest can re-enqueue the batch if
                    // the process ends before a response arrives.
                    EventUtils.writeFile(queueObject.toString(2), "request");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sender.request = new JsonObjectRequest(
                        Request.Method.POST,
                        reqUrl,
                        queueObject,
                        sender,
                        sender);

                sender.failureCount = 0;

                sender.enqueueRequest();


            }//check if job failed and if delay is met
            else if (sender.failureCount > 0 && (System.currentTimeMillis() - sender.lastFailureTime) >= sender.retryDelay) {
                sender.sending = true;
                sender.enqueueRequest();
            }
        }
        // Runs whether or not anything was sent, so polling continues while offline.
        sender.startLoop();
    }
}
