/* Stand-in for the Mintegral SDK (ad service, not served by any registry): only what the library reads or calls. */
package com.mbridge.msdk.reward.player;

import android.app.Activity;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.video.module.PresenterHolder;

/** l: the presenters; q: the shown campaign. */
public class MBRewardVideoActivity extends Activity {
    public PresenterHolder l = new PresenterHolder();
    public Campaign q;
}
