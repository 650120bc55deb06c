/*
 * Runs on the connector thread: finds AdColony.getSDKVersion by reflection, polls it once a second
 * until it returns a non-empty string, stores it on the adapter and posts setupListeners to the
 * adapter's handler. If the method is not found, nothing follows and no ad is ever tracked.
 */
package ads.network.adcolony;

import app.util.SafeRunnable;
import app.util.SdkUtils;

import com.adcolony.sdk.AdColony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SdkInitTask extends SafeRunnable {

    public final AdColonyAdapter adapter;

    public SdkInitTask(AdColonyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void execute() throws IllegalAccessException, InterruptedException, InvocationTargetException {
        Method method = SdkUtils.findMethod(AdColony.class, "getSDKVersion", new Class[0]);
        if(method != null) {
            // A static method, so invoke takes null as its receiver.
            adapter.sdkVersion = (String) method.invoke(null);
            // Poll until the SDK reports its version
            while(adapter.sdkVersion.isEmpty()) {
                adapter.sdkVersion = (String) method.invoke(null);
                Thread.sleep(1000);
            }
            adapter.handler.post(new SafeRunnable() {
                @Override
                public void execute() {
                    adapter.setupListeners();
                }
            });
        }
    }

}
