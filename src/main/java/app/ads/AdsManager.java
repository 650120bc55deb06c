/*
 * Bootstraps the library from the host's Activity. getInstance hands out one shared AdsManager.
 * start builds a SessionTracker and gives it two event listeners, an EventSender and a
 * DebugEventLogger. It registers a LifecycleDispatcher on the Application with the tracker as its
 * first callback listener, loads the bundled network config, and sets up each network adapter
 * whose SDK reports itself available. addListener adds more ActivityCallbacks to the dispatcher,
 * so it works only once start has created it.
 */
package app.ads;

import ad.vungle.adapter.VungleAdapter;
import ads.applovin.tracking.AppLovinTracker;
import ads.chartboost.bridge.ChartboostAdapter;
import ads.network.AdAdapter;
import ads.network.AdRegistry;
import ads.network.Network;
import ads.network.adcolony.AdColonyAdapter;
import app.ads.config.RemoteConfigManager;
import app.ads.inneractive.InneractiveAdapter;
import app.ads.mintegral.MintegralAdapter;
import app.ads.mopub.MoPubAdapter;
import app.ads.ogury.OguryAdapter;
import app.ads.pangle.adapter.PangleAdapter;
import app.analytics.tracking.DebugEventLogger;
import app.analytics.tracking.EventSender;
import app.analytics.tracking.SessionTracker;
import app.facebook.connector.FacebookAdConnector;
import app.lifecycle.ActivityCallbacks;
import app.lifecycle.LifecycleDispatcher;

import android.app.Activity;
import android.content.Context;

/**
 * The library's entry point. The host app calls start from its Activity, on the main thread.
 */
public class AdsManager {
    /**
     * Public and static, so the shared instance can be read or replaced from outside; getInstance
     * creates it lazily on the first call.
     */
    public static AdsManager instance;

    public Activity activity;
    public Context context;
    public RemoteConfigManager remoteConfig;
    public SessionTracker configStore;
    public LifecycleDispatcher lifecycleDispatcher;
    public AdRegistry adapterRegistry;

    public static AdsManager getInstance() {
        if (instance == null)
            instance = new AdsManager();
        return instance;
    }

    /**
     * Sets up the session tracker and its event listeners, the lifecycle dispatcher on the
     * Application, the network config and one adapter per network; each adapter whose SDK is
     * available is set up.
     */
    public void start(Activity activity, String deviceId, String userId) {
        this.activity = activity;
        // The application context is kept for the EventSender, so it does not hold on to the
        // Activity passed in.
        context = activity.getApplicationContext();

        configStore = new SessionTracker(deviceId, userId);
        // EventSender is added first, and EventSenderTest depends on that order: it casts
        // configStore.listeners.get(0) to EventSender.
        configStore.listeners.add(new EventSender(context));
        configStore.listeners.add(new DebugEventLogger());

        lifecycleDispatcher = new LifecycleDispatcher();
        // addListener writes into lifecycleDispatcher.listeners, so the dispatcher must be
        // assigned on the line above first, or this call throws a NullPointerException.
        addListener(configStore);
        // Registering on the Application rather than the Activity delivers callbacks for every
        // activity in the process, including the ad SDKs' own full-screen activities.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleDispatcher);

        remoteConfig = new RemoteConfigManager();
        adapterRegistry = new AdRegistry();
        // The config is attached before any adapter's setup runs below.
        adapterRegistry.config = remoteConfig;
        // Each Network key holds one adapter; putting the same key again would replace the earlier
        // adapter.
        adapterRegistry.adapters.put(Network.MOPUB, new MoPubAdapter());
        adapterRegistry.adapters.put(Network.FACEBOOK, new FacebookAdConnector());
        adapterRegistry.adapters.put(Network.APPLOVIN, new AppLovinTracker());
        adapterRegistry.adapters.put(Network.ADCOLONY, new AdColonyAdapter());
        adapterRegistry.adapters.put(Network.CHARTBOOST, new ChartboostAdapter());
        adapterRegistry.adapters.put(Network.VUNGLE, new VungleAdapter());
        adapterRegistry.adapters.put(Network.FYBER, new InneractiveAdapter());
        adapterRegistry.adapters.put(Network.MINTEGRAL, new MintegralAdapter());
        adapterRegistry.adapters.put(Network.OGURY, new OguryAdapter());
        adapterRegistry.adapters.put(Network.PANGLE, new PangleAdapter());

        for (AdAdapter adapter : adapterRegistry.adapters.values()) {
            // An adapter that is not available stays in the registry but is never set up.
            if (adapter.isAvailable())
                adapter.setup();
        }
    }

    public void addListener(ActivityCallbacks listener) {
        lifecycleDispatcher.listeners.add(listener);
    }
}
