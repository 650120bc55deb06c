/*
 * Holds the remote configuration and a map from each network to its adapter, which starts empty.
 */
package ads.network;

import app.ads.config.RemoteConfigManager;

import java.util.HashMap;

public class AdRegistry {
    public RemoteConfigManager config;
    public HashMap<Network, AdAdapter> adapters;

    public AdRegistry() {
        this.adapters = new HashMap<>();
    }
}
