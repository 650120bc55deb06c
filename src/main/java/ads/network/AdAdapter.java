/*
 * Abstract base for each ad network integration: subclasses report whether their SDK is present,
 * set up and release, and create per-ad sessions with random GUIDs.
 */
package ads.network;

import java.util.UUID;

public abstract class AdAdapter {

    public class AdSession {
        public UUID guid;
        public AdType type;

        public AdSession() {
            this.guid = UUID.randomUUID();
        }
    }

    public abstract boolean isAvailable();
    public abstract void setup();
    public abstract void release();

}
