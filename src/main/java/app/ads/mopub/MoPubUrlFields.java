/*
 * Lookup tables that addCreativeData passes to SdkUtils.collectJsonValues. Each key names an
 * output param, and each value lists the JSON paths read for it.
 */
package app.ads.mopub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MoPubUrlFields {

    public static HashMap<String, List<String>> vastUrlFields = new HashMap<>();
    public static HashMap<String, List<String>> htmlUrlFields = new HashMap<>();

    static {
        vastUrlFields.put("target_id", Arrays.asList("clickthrough_url"));
        vastUrlFields.put("video_urls", Arrays.asList("network_media_file_url"));

        // HTML creatives try three click-target paths, each written as colon-separated keys.
        htmlUrlFields.put("target_id", Arrays.asList(
                "click_config:clickthrough_url:url",
                "clickURLs:clickthroughURL:url",
                "clickConfig:clickthroughURL:url"
        ));
    }
}
