/*
 * Places a transparent full-size layer over an activity's content to record where and when the
 * user last pressed down, along with the real display size. attach resets those values, adds the
 * layer and measures the screen; toParamString formats them for click tracking; detach takes the
 * layer off its parent.
 */
package ads.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class TouchOverlay {

    public RelativeLayout adView;
    public RelativeLayout.LayoutParams layoutParams;
    public Point touchPoint;
    public Point screenSize;
    public long lastTouchTime;

    public class TouchLayer extends RelativeLayout {

        public TouchLayer(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Only the press is recorded; coordinates are relative to the layer, which fills the
            // content area.
            if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchPoint.x = (int)ev.getX();
                touchPoint.y = (int)ev.getY();
                lastTouchTime = System.currentTimeMillis();
            }
            // Intercepting sends the event to this layer's own onTouchEvent; having no children
            // and not being clickable, the layer declines it, so the press still reaches the views
            // beneath.
            return true;
        }

    }


    public TouchOverlay() {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        touchPoint = new Point();
        screenSize = new Point();
        lastTouchTime = 0L;
    }

    public String toParamString() {
        String param;
        // The touch position is only reported if the touch happened within the last second
        if(lastTouchTime + 1000L > System.currentTimeMillis()) {
            // Example: a press at 120,800 on a 1080 by 2340 display gives "1,120,800,1080,2340".
            param = String.format("1,%d,%d,%d,%d", touchPoint.x, touchPoint.y, screenSize.x, screenSize.y);
        } else {
            // A stale or missing touch reports 0,0 but still carries the screen size.
            param = String.format("1,%d,%d,%d,%d", 0, 0, screenSize.x, screenSize.y);
        }
        return param;
    }

    public void attach(Activity activity) {
        touchPoint.x = 0;
        touchPoint.y = 0;
        screenSize.x = 0;
        screenSize.y = 0;
        // A new layer each time; the previous one is not removed here, so detach has to run before
        // the next attach.
        adView = new TouchLayer(activity);
        activity.addContentView(adView, layoutParams);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getRealSize includes system bars, so the size can be larger than the content area the
        // touch coordinates come from.
        display.getRealSize(screenSize);
    }

    public void detach() {
        // Does nothing before the first attach or once the layer has already been removed.
        if(adView != null) {
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(adView);
            }
        }
    }

}
