/*
 * Runs on the connector thread to read the ad's info JSON from the interstitial's private fields,
 * pick the session type and start the metadata request. It follows fields "b" then "c" to a map of
 * pages, polls once a second until the map has entries, takes the entry for key 1 and follows "L"
 * and "b" to a JSONObject. A positive reward_amount makes the new session REWARDED_VIDEO; zero,
 * negative or absent gives INTERSTITIAL. The html5_tag URL then goes to processMetadata on the
 * adapter's handler.
 */
package ads.network.adcolony;

import ads.network.AdType;

import app.util.SafeRunnable;
import app.util.SdkUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class InterstitialMetadataTask extends SafeRunnable {

    public final AdColonyAdapter adapter;

    public InterstitialMetadataTask(AdColonyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void execute() {
        // If the tracker stored null, no session is created and clicks and closes keep being
        // buffered in extras.
        if(adapter.interstitial != null) {
            try {
                Field fld = SdkUtils.findInstanceField(adapter.interstitial, "b");
                Object adPage = fld.get(this.adapter.interstitial);
                fld = SdkUtils.findInstanceField(adPage, "c");
                HashMap<Integer, Object> pagesMap = (HashMap<Integer, Object>)fld.get(adPage);
                // Wait until the SDK has filled the map
                while(pagesMap.size() == 0) {
                    // The loop has no limit, so other tasks queued on the connector thread wait
                    // until the map fills.
                    Thread.sleep(1000);
                }
                adPage = pagesMap.get(1);
                fld = SdkUtils.findInstanceField(adPage, "L");
                Object pageContext = fld.get(adPage);
                fld = SdkUtils.findInstanceField(pageContext, "b");
                Object adInfo = fld.get(pageContext);
                JSONObject info = ((JSONObject)adInfo).getJSONObject("info");
                JSONObject metadata = info.getJSONObject("metadata");
                if(info.has("reward_amount")) {
                    if(info.getInt("reward_amount") > 0) {
                        adapter.session = adapter.new AdSession();
                        adapter.session.type = AdType.REWARDED_VIDEO;
                    } else {
                        adapter.session = adapter.new AdSession();
                        adapter.session.type = AdType.INTERSTITIAL;
                    }
                } else {
                    adapter.session = adapter.new AdSession();
                    adapter.session.type = AdType.INTERSTITIAL;
                }
                // A missing html5_tag throws here, after session was set, so the ad is tracked
                // without any metadata event.
                final String html5Tag = metadata.getString("html5_tag");
                // Captured before posting so onResult tags its event with this session even if
                // onClose clears session first.
                adapter.metadataSession = adapter.session;
                adapter.handler.post(new SafeRunnable() {
                    @Override
                    public void execute() {
                        adapter.processMetadata(html5Tag);
                    }
                });
            } catch (Exception e) {}
        }
    }

}
