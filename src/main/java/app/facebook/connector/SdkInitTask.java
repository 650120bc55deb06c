/*
 * Polls once a second on the worker thread until the Audience Network SDK reports itself
 * initialized. It then creates the activity tracker on the connector's handler thread and
 * registers it with the ads manager.
 */
package app.facebook.connector;

import java.lang.reflect.InvocationTargetException;

import app.ads.AdsManager;
import app.analytics.tracking.EventUtils;
import app.util.LogLevel;
import app.util.SafeRunnable;

public class SdkInitTask extends SafeRunnable {
    public final FacebookAdConnector connector;
    public SdkInitTask(FacebookAdConnector connector) {
        this.connector = connector;
    }

    @Override
    public void execute() throws IllegalAccessException, InterruptedException, InvocationTargetException {

        while (!connector.sdkReady) {
            // isInitialized is called reflectively with the ads manager's activity as its context;
            // the sleep also follows the successful check, so registration comes at least one
            // second after readiness.
            connector.sdkReady = (boolean) connector.isInitializedMethod.invoke(null, AdsManager.getInstance().activity);
            Thread.sleep(1000);
        }

        connector.handler.post(new SafeRunnable() {
            @Override
            public void execute() {
                EventUtils.log(LogLevel.INFO, "facebook: sdk initialized");
                connector.lifecycleListener = new AudienceActivityTracker(connector);
                AdsManager.getInstance().addListener(connector.lifecycleListener);
            }
        });
    }
}
