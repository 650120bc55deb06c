/*
 * Background thread with its own message loop and a handler bound to it, registered in a shared
 * list for shutdown.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

public class LooperThread extends HandlerThread {
    public Handler handler;

    public static List<LooperThread> allThreads = new ArrayList<>();

    public LooperThread(String name) {
        super(name);

        allThreads.add(this);

        // getLooper waits until the started thread has prepared its looper, so handler is usable
        // once construction returns.
        start();
        handler = new Handler(getLooper());
    }
}
