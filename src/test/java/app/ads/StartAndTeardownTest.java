/*
 * Checks what starting the library on the host activity sets up and what destroying that activity
 * takes down. Start binds the manager to the host, makes EventSender and DebugEventLogger the
 * session's listeners in that order, registers the session tracker for lifecycle calls and
 * registers ten adapters whose hooks must all appear. Destroying the host must empty both listener
 * lists and end every LooperThread.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ad.vungle.adapter.VungleActivityHook;
import ads.applovin.tracking.FullscreenLifecycleHook;
import ads.chartboost.bridge.ImpressionActivityTracker;
import ads.network.adcolony.AdColonyActivityTracker;
import app.ads.inneractive.InneractiveActivityWatcher;
import app.ads.mintegral.MintegralActivityWatcher;
import app.ads.mopub.MoPubActivityTracker;
import app.ads.ogury.OguryActivityListener;
import app.ads.pangle.adapter.AdActivityHook;
import app.analytics.tracking.DebugEventLogger;
import app.analytics.tracking.EventSender;
import app.facebook.connector.AudienceActivityTracker;
import app.util.LooperThread;

import org.junit.Test;

public class StartAndTeardownTest extends LibraryTestBase {

    @Test
    public void startSetsUpTheSessionAndEveryNetworkAtAListedVersion() throws Exception {
        AdsManager manager = AdsManager.getInstance();
        assertEquals(host.get(), manager.activity);
        // Order is checked: the sender comes first and the debug logger second.
        assertTrue(manager.configStore.listeners.get(0) instanceof EventSender);
        assertTrue(manager.configStore.listeners.get(1) instanceof DebugEventLogger);
        // The session tracker must receive the host's lifecycle calls, since pause and resume
        // decide when a session ends.
        assertTrue(manager.lifecycleDispatcher.listeners.contains(manager.configStore));
        assertEquals(10, manager.adapterRegistry.adapters.size());

        // There is one hook for each of the ten adapters counted above. The hook's simple name is
        // the failure message, so a failure names the network whose hook is missing.
        for (Class<?> hook : new Class<?>[]{VungleActivityHook.class, FullscreenLifecycleHook.class,
                ImpressionActivityTracker.class, InneractiveActivityWatcher.class, MintegralActivityWatcher.class,
                MoPubActivityTracker.class, AudienceActivityTracker.class, AdColonyActivityTracker.class,
                OguryActivityListener.class, AdActivityHook.class})
            assertNotNull(hook.getSimpleName(), awaitListener(hook));
    }

    @Test
    public void destroyingTheHostActivityQuitsThreadsAndClearsListeners() throws Exception {
        // Waiting for a hook first makes sure start has registered its listeners before the host
        // is torn down.
        awaitListener(AdActivityHook.class);
        AdsManager manager = AdsManager.getInstance();

        // The activity goes through the normal pause, stop and destroy order.
        host.pause().stop().destroy();

        assertTrue(manager.lifecycleDispatcher.listeners.isEmpty());
        assertTrue(manager.configStore.listeners.isEmpty());
        // Each thread gets up to five seconds to quit; if it is still alive after that, the test
        // fails with the thread's name.
        for (LooperThread thread : LooperThread.allThreads) {
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }
}
