/*
 * Callbacks an adapter receives for one ad's impression, close, click and error.
 */
package ads.network;

public interface AdListener {
    void onImpression();
    void onClose();
    void onClick();
    void onError(AdType type, String status);
}
