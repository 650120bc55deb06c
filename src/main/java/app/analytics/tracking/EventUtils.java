/*
 * Static helpers for the tracking code: levelled logcat output with caller names and chunking,
 * private-file read and write through the activity held by AdsManager, and gzip-plus-Base64
 * compression of long strings. It builds event JSON from parameter maps and pulls the current
 * AdResponse out of the ad SDK's private fields by reflection. It also walks VAST XML with a pull
 * parser to collect creative id, click-through target and media file into a map, and gathers
 * unique string values along a key path in nested JSON. Three keys parseVastXml fills (video_urls,
 * creative_type, target_id) are ones putEventFields handles specially.
 */
package app.analytics.tracking;

import app.ads.AdsManager;
import app.util.LogLevel;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mopub.mobileads.AdData;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.EventForwardingBroadcastReceiver;
import com.mopub.mobileads.FullscreenAdAdapter;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.network.AdResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventUtils {
    /**
     * Verbosity threshold for log: a message passes when its level's ordinal is not above this
     * one's, and NONE never passes.
     */
    public static LogLevel logger = LogLevel.INFO;

    /**
     * Gzips the string's bytes in the platform default charset and returns them encoded with
     * Base64.DEFAULT, which breaks the output into lines; an IOException yields null.
     */
    public static String compress(String str) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            gzip.close();
            byte[] encoded = out.toByteArray();
            out.close();
            return Base64.encodeToString(encoded, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Messages from ERROR up to the chosen logger level reach logcat; more verbose ones are
     * dropped here. Messages over 1000 characters are logged in numbered chunks.
     */
    public static void log(LogLevel level, String msg) {
        if (level != LogLevel.NONE && level.ordinal() <= logger.ordinal()) {
            // Long messages are split into 1000-character pieces: 2500 characters give MSGChunk0
            // (0..999), MSGChunk1 (1000..1999) and MSGChunk2 (2000..2499), while an exact multiple
            // such as 2000 runs one extra pass with an empty chunk.
            if (msg.length() > 1000) {


                for (int i = 0; i <= msg.length() / 1000; i++) {
                    int start = i * 1000;
                    int end = (i + 1) * 1000;
                    if (end > msg.length()) {
                        end = msg.length();
                    }
                    EventUtils.logToLogcat(level, "MSGChunk" + i + ":" + msg.substring(start, end));
                }
            } else {
                logToLogcat(level, msg);
            }
        }
    }

    /**
     * Reads the AdResponse out of the ad SDK by reflection. The path goes through
     * LocalBroadcastManager's private receiver map to the first receiver whose class is exactly
     * EventForwardingBroadcastReceiver, then its mInteractionListener, then that object's
     * mLoadListener as declared in FullscreenAdAdapter's superclass, and ends at the mAdResponse
     * field declared on AdViewController. With no such receiver the result is null; any reflection
     * or cast failure is logged at ERROR and also returns null.
     */
    public static AdResponse getAdResponseFromActivity(Activity activity) {
        try {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
            Field receiversField = SdkUtils.findField(LocalBroadcastManager.class, "mReceivers");
            HashMap<BroadcastReceiver, ArrayList<IntentFilter>> mReceivers = (HashMap<BroadcastReceiver, ArrayList<IntentFilter>>) receiversField.get(lbm);
            EventForwardingBroadcastReceiver receiver = null;
            for (Map.Entry<BroadcastReceiver, ArrayList<IntentFilter>> entry : mReceivers.entrySet()) {
                // Exact class comparison, so a subclass of the receiver is not matched.
                if (entry.getKey().getClass() == EventForwardingBroadcastReceiver.class) {
                    receiver = (EventForwardingBroadcastReceiver) entry.getKey();
                    break;
                }
            }
            if (receiver != null) {
                Field mInteractionListener = SdkUtils.findField(EventForwardingBroadcastReceiver.class, "mInteractionListener");
                Object listener = mInteractionListener.get(receiver);
                Field loadListenerField = FullscreenAdAdapter.class.getSuperclass().getDeclaredField("mLoadListener");
                loadListenerField.setAccessible(true);
                Object fullscreenAdListener = loadListenerField.get(listener);
                Field mAdResponse = SdkUtils.findField(AdViewController.class, "mAdResponse");
                return (AdResponse) mAdResponse.get(fullscreenAdListener);
            }
        } catch (Exception e) {
            log(LogLevel.ERROR, "can't parse AdResponse");
        }
        return null;
    }

    /**
     * Reads a private app file through the activity held by AdsManager and joins its lines without
     * separators, which leaves pretty-printed JSON parseable. A missing or unreadable file returns
     * null.
     */
    public static String readFile(String fileName) {
        try (FileInputStream inputStream = AdsManager.getInstance().activity.openFileInput(fileName)) {
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Frame 4 is taken as the caller: above it sit the frames of getStackTrace, this method and
     * log, so on the usual path it names the code that called log. A direct call to logToLogcat
     * reports a frame one level higher. All output uses the tag "AdTracker".
     */
    public static void logToLogcat(LogLevel level, String msg) {
        StackTraceElement[] s = Thread.currentThread().getStackTrace();

        Pair<String, String> namePair = new Pair<String, String>(s[4].getClassName(), s[4].getMethodName());

        String debugMsg = "[" + namePair.first + "][" + namePair.second + "]";

        switch (level) {
            // NONE falls to default and logs nothing.
            case VERBOSE:
                Log.v("AdTracker", debugMsg + msg);
                break;
            case DEBUG:
                Log.d("AdTracker", debugMsg + msg);
                break;
            case INFO:
                Log.i("AdTracker", debugMsg + msg);
                break;
            case WARNING:
                Log.w("AdTracker", debugMsg + msg);
                break;
            case ERROR:
                Log.e("AdTracker", debugMsg + msg);
                break;
            default:
                break;
        }
    }

    /**
     * Walks the children of the element the parser stands on, descending InLine, Creatives,
     * Creative and Linear, and from Linear into VideoClicks/ClickThrough and MediaFiles/MediaFile.
     * Below InLine, every other element is passed over whole with skipElement. Results go into
     * event: the Creative id attribute as creative_id, ClickThrough text as target_id, and
     * MediaFile text as video_urls with creative_type "video". A later match overwrites an earlier
     * one, so with several MediaFile entries the last one wins.
     */
    public static void parseVastXml(XmlPullParser parser, HashMap<String, Object> event) throws IOException, XmlPullParserException {
        // Each loop of this shape ends at the END_TAG closing its own element, because nested
        // elements are consumed by an inner loop or by skipElement.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("InLine")) {
                parser.require(XmlPullParser.START_TAG, null, "InLine");
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    name = parser.getName();


                    if (name.equals("Creatives")) {
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }
                            name = parser.getName();

                            if (name.equals("Creative")) {
                                parser.require(XmlPullParser.START_TAG, null, "Creative");
                                String adId = parser.getAttributeValue(null, "id");
                                if (adId != null) {
                                    event.put("creative_id", adId);
                                }
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                        continue;
                                    }
                                    name = parser.getName();
                                    if (name.equals("Linear")) {
                                        parser.require(XmlPullParser.START_TAG, null, "Linear");

                                        while (parser.next() != XmlPullParser.END_TAG) {
                                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                continue;
                                            }
                                            name = parser.getName();
                                            if (name.equals("VideoClicks")) {
                                                parser.require(XmlPullParser.START_TAG, null, "VideoClicks");
                                                while (parser.next() != XmlPullParser.END_TAG) {
                                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                        continue;
                                                    }
                                                    String nodeName = parser.getName();

                                                    if (nodeName.equals("ClickThrough")) {
                                                        // The text is stored only when it directly follows
                                                        // the start tag, and nextTag then moves to
                                                        // ClickThrough's END_TAG; an empty element returns
                                                        // that END_TAG from next() at once and stores
                                                        // nothing.
                                                        if (parser.next() == XmlPullParser.TEXT) {
                                                            event.put("target_id", parser.getText());
                                                            parser.nextTag();
                                                        }
                                                    } else {
                                                        skipElement(parser);
                                                    }
                                                }
                                            }
                                            else if (name.equals("MediaFiles")) {
                                                parser.require(XmlPullParser.START_TAG, null, "MediaFiles");
                                                while (parser.next() != XmlPullParser.END_TAG) {
                                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                                        continue;
                                                    }
                                                    String nodeName = parser.getName();

                                                    if (nodeName.equals("MediaFile")) {
                                                        if (parser.next() == XmlPullParser.TEXT) {
                                                            event.put("video_urls", parser.getText());
                                                            event.put("creative_type", "video");
                                                            parser.nextTag();
                                                        }
                                                    } else {
                                                        skipElement(parser);
                                                    }
                                                }
                                            } else {
                                                skipElement(parser);
                                            }
                                        }

                                    } else {
                                        skipElement(parser);
                                    }
                                }
                            } else {
                                skipElement(parser);
                            }
                        }
                    } else {
                        skipElement(parser);
                    }
                }
            }
        }
    }


    /**
     * Overwrites the named file in MODE_PRIVATE, and a null string leaves it empty. Returns false
     * on IOException, though callers in these files ignore the result.
     */
    public static boolean writeFile(String string, String fileName) {
        try (FileOutputStream outputStream = AdsManager.getInstance().activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            if (string != null) {
                outputStream.write(string.getBytes());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reflection path for rewarded ads: the static sInstance of MoPubRewardedVideoManager, its
     * rewardedAdsLoaders, that object's mAdUnitToAdLoader map keyed by ad unit, and the matching
     * loader's mLastDeliveredResponse found via SdkUtils.findSuperField. Returns null when no
     * loader is registered for adData's ad unit, or when any step throws, which is logged at
     * ERROR.
     */
    public static AdResponse getRewardedAdResponse(AdData adData) {
        try {
            Field instanceField = SdkUtils.findField(MoPubRewardedVideoManager.class, "sInstance");
            Object rewardedVideoManager = instanceField.get(null);

            Field loadersField = SdkUtils.findField(MoPubRewardedVideoManager.class, "rewardedAdsLoaders");
            Object rewardedAdsLoaders = loadersField.get(rewardedVideoManager);
            Field adUnitToAdLoaderField = SdkUtils.findInstanceField(rewardedAdsLoaders, "mAdUnitToAdLoader");
            HashMap<String, Object> mAdUnitToAdLoader = (HashMap<String, Object>) adUnitToAdLoaderField.get(rewardedAdsLoaders);
            if (mAdUnitToAdLoader.containsKey(adData.getAdUnit())) {
                Object adLoader = mAdUnitToAdLoader.get(adData.getAdUnit());

                Field lastDeliveredResponseField = SdkUtils.findSuperField(adLoader.getClass(), "mLastDeliveredResponse");
                return (AdResponse) lastDeliveredResponseField.get(adLoader);
            }
        } catch (Exception e) {
            log(LogLevel.ERROR, "can't parse AdResponse");
        }

        return null;
    }

    /**
     * Returns the "creative" child of e, creating and attaching an empty one when it is absent so
     * that several fields share it; if the key holds something other than an object, the result is
     * null.
     */
    public static JSONObject getCreativeObject(JSONObject e) throws JSONException {
        JSONObject creative = null;
        if (e.has("creative")) {
            creative = e.optJSONObject("creative");
        } else {
            creative = new JSONObject();
            e.put("creative", creative);
        }
        return creative;
    }

    /**
     * Copies each parameter into e: video_urls, creative_type and end_card_urls go inside the
     * creative object, target_id goes to the root, and everything else goes to the root with long
     * strings compressed. Each key writes its own field, so map iteration order does not change
     * the result.
     */
    public static void putEventFields(JSONObject e, HashMap<String, Object> parameters) throws JSONException {
        Iterator it = parameters.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry pair = (HashMap.Entry) it.next();
            switch (pair.getKey().toString()) {
                case "video_urls":
                    //video urls go into the creative object, not the root object
                    JSONObject creative = EventUtils.getCreativeObject(e);

                    List<String> videoUrls = null;
                    JSONArray jsonArray = new JSONArray();
                    try {
                        videoUrls = (List<String>) pair.getValue();

                    } catch (Exception excpt) {
                    }
                    // A List value contributes only its first element, as a one-element array. Any
                    // other value, such as the String parseVastXml stores, fails the cast and is
                    // wrapped as it is. An empty list makes get(0) throw
                    // IndexOutOfBoundsException, which is not caught here.
                    if (videoUrls != null) {
                        jsonArray.put(videoUrls.get(0));
                    } else {
                        jsonArray.put(pair.getValue());

                    }
                    creative.put("video_urls", jsonArray);
                    break;
                case "creative_type":
                    creative = EventUtils.getCreativeObject(e);

                    creative.put("creative_type", pair.getValue());
                    break;
                case "target_id":
                    List<String> targetIds = null;

                    try {
                        targetIds = (List<String>) pair.getValue();
                    } catch (Exception excpt) {
                    }
                    // Same rule as video_urls, but the single value goes straight onto the root
                    // object rather than into an array.
                    if (targetIds != null) {
                        e.put((String) pair.getKey(), targetIds.get(0));
                    } else {
                        e.put((String) pair.getKey(), pair.getValue());
                    }
                    break;
                case "end_card_urls":
                    creative = EventUtils.getCreativeObject(e);

                    // This cast is outside any try, so a non-List value throws ClassCastException
                    // out of the method. Each URL longer than 1000 characters is replaced by
                    // "base64:gzip:" plus its compressed form.
                    List<String> endCardUrls = (List<String>) pair.getValue();
                    JSONArray endCardArray = new JSONArray();

                    for (String url : endCardUrls) {
                        if (url != null && url.length() > 1000) {
                            endCardArray.put("base64:gzip:" + EventUtils.compress(url));
                        } else {
                            endCardArray.put(url);
                        }
                    }

                    creative.put("end_card_urls", endCardArray);
                    break;
                default:
                    Object value = pair.getValue();
                    // Only exact String values over 1000 characters are compressed and prefixed
                    // with "base64:gzip:". A null value given to JSONObject.put removes the key,
                    // so null parameters never reach the output.
                    if (value != null && value.getClass() == String.class) {
                        String str = (String) value;
                        if (str.length() > 1000) {
                            String result = EventUtils.compress(str);
                            e.put((String) pair.getKey(), "base64:gzip:" + result);
                        } else {
                            e.put((String) pair.getKey(), pair.getValue());
                        }
                    } else {
                        e.put((String) pair.getKey(), pair.getValue());
                    }
            }
        }
    }

    /**
     * Reads the string at sourceKey and appends it to the list under key in map unless an equal
     * string is already there, creating the list on first use. A missing value throws before the
     * map is touched, so no empty list is created for it.
     */
    public static void addUniqueValue(JSONObject currentElement, HashMap<String, List<String>> map, String key, String sourceKey) {

        try {
            String value = currentElement.getString(sourceKey);

            List<String> uniqueList;
            if (map.containsKey(key)) {
                uniqueList = map.get(key);
            } else {
                uniqueList = new ArrayList<>();
                map.put(key, uniqueList);
            }

            boolean found = false;
            for (String str : uniqueList) {
                if (str.equals(value)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                uniqueList.add(value);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Follows the key path sourceKey from index level: the last entry names the string to collect,
     * the earlier entries name objects or arrays to step through, and arrays fan out over each
     * element. For ["ad", "creatives", "id"] from level 0, the object at ad is entered, its
     * creatives array is iterated, and each element's id is added under hashMapKey. A missing key
     * at any step adds nothing, and the path needs at least two entries.
     */
    public static void addNestedUniqueValue(JSONObject currentElement, HashMap<String, List<String>> map, String hashMapKey, List<String> sourceKey, int level) {

        if (currentElement.has(sourceKey.get(level))) {
            JSONObject child = currentElement.optJSONObject(sourceKey.get(level));
            if (child != null) {

                int newLevel = level + 1;
                if (newLevel == sourceKey.size() - 1) {
                    addUniqueValue(child, map, hashMapKey, sourceKey.get(newLevel));
                } else {
                    addNestedUniqueValue(child, map, hashMapKey, sourceKey, newLevel);
                }
            } else {

                JSONArray jArray = currentElement.optJSONArray(sourceKey.get(level));

                int newLevel = level + 1;
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        child = jArray.getJSONObject(i);

                        if (newLevel == sourceKey.size() - 1) {
                            addUniqueValue(child, map, hashMapKey, sourceKey.get(newLevel));
                        } else {
                            addNestedUniqueValue(child, map, hashMapKey, sourceKey, newLevel);
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }

    }

    /**
     * Consumes the current element with all its children and stops on its matching END_TAG by
     * counting depth: for <a><b/></a> the depth goes 1, 2, 1, 0. It must start on a START_TAG,
     * otherwise IllegalStateException is thrown.
     */
    public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
