/*
 * Batches tracked events and POSTs them as one JSON object to uploadUrl through a Volley queue.
 * Events wait in pendingEvents until SendTask, which the SendDelay loop started here runs about
 * every second, drains them into a request, saves that request to the "request" file and enqueues
 * it. Volley then calls onResponse or onErrorResponse on this object. Those callbacks clear or
 * back off the shared fields request, sending, failureCount, retryDelay and lastFailureTime, which
 * SendTask reads on its next tick.
 */
package app.analytics.tracking;

import app.util.LooperThread;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventSender extends EventListener implements Response.Listener, Response.ErrorListener {
    /**
     * Where batches are POSTed.
     */
    public static String uploadUrl = "https://api.adtracker.example/tracking/ad-quality/bulk";

    public Context context;
    public LooperThread worker;

    public Handler handler;

    public Queue<JSONObject> pendingEvents = new LinkedList<>();
    /**
     * The batch in flight or awaiting retry; while it is non-null, SendTask builds no new batch
     * and only retries this one.
     */
    public JsonObjectRequest request;
    public RequestQueue requestQueue;
    public int maxBackoff = 10000;
    public int failureCount = 0;
    public int baseBackoff = 1000;
    public long lastFailureTime = 0;
    public long retryDelay = 0;
    public boolean sending = false;
    public Random random = new Random();

    /**
     * A request left in the "request" file by an earlier run is re-enqueued at once, and while it
     * is set the events just loaded wait for a later batch.
     */
    public EventSender(Context context) {
        this.context = context;
        worker = new LooperThread("AnalyticSender");
        // The no-argument Handler binds to the Looper of the thread that runs this constructor, so
        // that thread needs a Looper and every SendTask runs on it.
        handler = new Handler();
        requestQueue = Volley.newRequestQueue(this.context);
        loadPendingEvents();
        loadPendingRequest();

        startLoop();
    }

    public void startLoop() {
        //start loop
        worker.handler.post(new SendDelay(this));
    }


    @Override
    public void onPaused() {
        savePendingEvents();
    }

    @Override
    public void onEvent(String eventName, JSONObject data) {
        pendingEvents.add(data);
    }

    @Override
    public void onResumed() {
        loadPendingEvents();
    }

    public void loadPendingRequest() {
        String result = EventUtils.readFile("request");

        // onResponse clears the file by writing an empty object, which reads back as "{}";
        // requiring more than two characters skips that case as well as a missing file.
        if (result != null && !result.isEmpty() && result.length() > 2) {
            try {
                JSONObject o = new JSONObject(result);
                request = new JsonObjectRequest(
                        Request.Method.POST,
                        uploadUrl,
                        o,
                        this,
                        this);
                failureCount = 0;
                enqueueRequest();
            } catch (JSONException e) {
            }
        }
    }

    public void loadPendingEvents() {
        String result = EventUtils.readFile("tracking");
        if (result != null && !result.isEmpty()) {
            try {
                JSONArray array = new JSONArray(result);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    pendingEvents.add(o);
                }

                // Once its events are in memory, the file is overwritten with an empty array so a
                // later resume does not load them again; a JSONException skips this step and
                // leaves the file as it was.
                JSONArray saveArray = new JSONArray();
                EventUtils.writeFile(saveArray.toString(2), "tracking");
            } catch (JSONException e) {
            }
        }
    }

    public void savePendingEvents() {
        JSONArray data = new JSONArray();

        while (pendingEvents.size() > 0) {
            data.put(pendingEvents.poll());
        }
        try {
            EventUtils.writeFile(data.toString(2), "tracking");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Volley server answered request
    @Override
    public void onResponse(Object response) {
        //clear request from disk

        JSONObject o = new JSONObject();
        try {
            EventUtils.writeFile(o.toString(2), "request");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request = null;
        failureCount = 0;
        retryDelay = 0;
        sending = false;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // request is kept, so SendTask retries the same batch once retryDelay has passed since
        // lastFailureTime.
        sending = false;
        failureCount++;
        // Linear backoff capped at maxBackoff, halved, then jittered by up to that half: after 3
        // failures min(10000, 3000) = 3000 is halved to 1500, so retryDelay falls in 1500..2999
        // ms; from the 10th failure on it stays in 5000..9999 ms.
        long delay = Math.min(maxBackoff, (baseBackoff * failureCount));
        delay = delay / 2;
        retryDelay = delay + random.nextInt((int) delay);

        lastFailureTime = System.currentTimeMillis();
    }

    public final void enqueueRequest() {
        requestQueue.add(request);
    }


}
