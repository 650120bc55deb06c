/*
 * Adapts Volley's success and error callbacks into one JsonCallback call. A JSONObject response
 * reports success with that object, while a response of any other type or a Volley error reports
 * failure with null.
 */
package app.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class VolleyJsonListener implements Response.Listener, Response.ErrorListener {

    public RequestQueue requestQueue;
    /**
     * Must be set by the caller; while it is null, results are dropped.
     */
    public JsonCallback callback;

    public VolleyJsonListener(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public void onResponse(Object o) {

        try {
            JSONObject jObject = (JSONObject)o;

            if (callback != null)
                callback.onResult(true, jObject);
        }
        catch (Exception e) {
            if (callback != null)
                callback.onResult(false, null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null)
            callback.onResult(false, null);
    }
}
