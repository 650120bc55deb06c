/*
 * Receives a request result: a success flag and, on success, the parsed object.
 */
package app.util;

import org.json.JSONObject;

public interface JsonCallback {

    void onResult(boolean success, JSONObject json);

}
