/*
 * Enumerates ad formats, each with a lowercase label; adapters send that label as the ad_type
 * tracking parameter, so changing a label changes reported data.
 */
package ads.network;

public enum AdType {
    UNKNOWN("unknown"),
    RICH_MEDIA("rich_media"),
    INTERSTITIAL("interstitial"),
    APP_WALL("app_wall"),
    VIDEO("video"),
    REWARDED_VIDEO("rewarded_video"),
    NATIVE("native"),
    BANNER("banner"),
    OFFER_WALL("offer_wall"),
    NATIVE_HTML("native_html"),
    EXTERNAL("external"),
    REWARDED("rewarded"),
    INTERACTIVE("interactive");

    public final String label;

    AdType(String value) {
        this.label = value;
    }

}
