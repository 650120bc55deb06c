/*
 * Parses the bundled networks.json once, in the constructor, into a map from each top-level key to
 * a ConfigData. Any read or parse error is logged rather than thrown, so the manager always
 * constructs, holding whatever sections were parsed before the failure.
 */
package app.ads.config;

import app.analytics.tracking.EventUtils;
import app.util.LogLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-network config that ships with the library as networks.json: for each network the
 * supported SDK versions and, per version, the values the adapters ask for.
 */
public class RemoteConfigManager {
    public HashMap<String, ConfigData> networks = new HashMap<>();

    public RemoteConfigManager() {
        // A relative resource name resolves inside this class's package. Try-with-resources closes
        // the stream on every path.
        try (InputStream in = RemoteConfigManager.class.getResourceAsStream("networks.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read signals end of stream with -1.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            JSONObject root = new JSONObject(out.toString("UTF-8"));

            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String network = it.next();
                JSONObject section = root.getJSONObject(network);
                ConfigData data = new ConfigData();
                // supportedVersions is required: getJSONArray throws a JSONException when it is
                // missing, which ends the whole parse at the catch below.
                JSONArray versions = section.getJSONArray("supportedVersions");
                for (int i = 0; i < versions.length(); i++)
                    data.supportedVersions.add(versions.getString(i));

                // values is optional, so a section without it keeps an empty values map.
                JSONObject values = section.optJSONObject("values");
                if (values != null) {
                    for (Iterator<String> v = values.keys(); v.hasNext(); ) {
                        String version = v.next();
                        JSONObject pairs = values.getJSONObject(version);
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> k = pairs.keys(); k.hasNext(); ) {
                            String key = k.next();
                            map.put(key, pairs.getString(key));
                        }
                        data.values.put(version, map);
                    }
                }
                // The section is stored only after it has fully parsed, so a failing section is
                // never left half-built in the map.
                networks.put(network, data);
            }
        } catch (IOException | JSONException e) {
            // Only logged at ERROR; sections stored before the failure stay usable.
            EventUtils.log(LogLevel.ERROR, "can't read the network config: " + e.getMessage());
        }
    }

    /**
     * The named network's section.
     */
    public ConfigData getNetworkConfig(String network) {
        // Returns null for a network that has no section.
        return networks.get(network);
    }
}
