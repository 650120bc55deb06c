/*
 * Enumerates the supported ad networks, each with a lowercase label string; AdRegistry keys its
 * adapters by these constants rather than by the labels.
 */
package ads.network;

public enum Network {
    MOPUB("mopub"),
    ADMOB("admob"),
    FACEBOOK("facebook"),
    MINTEGRAL("mintegral"),
    APPLOVIN("applovin"),
    ADCOLONY("adcolony"),
    UNITYADS("unityads"),
    IRONSOURCE("ironsource"),
    VUNGLE("vungle"),
    CHARTBOOST("chartboost"),
    FYBER("fyber"),
    PANGLE("pangle"),
    OGURY("ogury"),
    TAPJOY("tapjoy");

    public final String label;

    Network(String value) {
        this.label = value;
    }

}
