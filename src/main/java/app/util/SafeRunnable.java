/*
 * Runnable base whose run calls execute and logs, rather than rethrows, any Throwable it raises,
 * Errors included.
 */
package app.util;

import app.analytics.tracking.EventUtils;

import java.lang.reflect.InvocationTargetException;

public abstract class SafeRunnable implements Runnable {

    public abstract void execute() throws IllegalAccessException, InterruptedException, InvocationTargetException;


    @Override
    public void run() {
        try {
            execute();
        }
        catch (Throwable e) {
            EventUtils.log(LogLevel.ERROR, "GameJamRunnable got exception:" + e.getMessage());
        }
    }
}
