package app.ads.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One network's section of the remote config: the SDK versions whose reflected field names are
 * known, in the order listed, and per-version values.
 */
public class ConfigData {
    /**
     * getLatestVersion returns the last entry, so list order decides which version counts as
     * latest.
     */
    public List<String> supportedVersions = new ArrayList<>();
    public HashMap<String, HashMap<String, String>> values = new HashMap<>();

    /**
     * The last version listed, or null when none is.
     */
    public String getLatestVersion() {
        // For example, ["6.11.0", "6.12.1"] gives "6.12.1", and an empty list gives null.
        return supportedVersions.isEmpty() ? null : supportedVersions.get(supportedVersions.size() - 1);
    }

    /**
     * The value of key for that SDK version, or null where none is set.
     */
    public String getValue(String key, String version) {
        HashMap<String, String> versionValues = values.get(version);
        // Null both when the version has no values and when the key is missing for it.
        return versionValues == null ? null : versionValues.get(key);
    }
}
