/*
 * Reflection, view-tree, string-decoding and query-parsing helpers. The lookup methods make
 * members accessible. Except for findSuperField, they log and return null when a member is
 * missing, so callers that use the result directly get a NullPointerException instead.
 * extractJsonObjects pulls JSON payloads out of script text: it runs decodeSafe, splits each match
 * into balanced brace blocks and URL-decodes each block into a JSONObject. collectJsonValues then
 * reads chosen keys from those objects.
 */
package app.util;

import app.analytics.tracking.EventUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    /**
     * Looks only at fields declared by targetClass itself, not inherited ones.
     */
    public static Field findField(Class<?> targetClass, String fieldName) {
        Field ref = null;
        try {
            ref = targetClass.getDeclaredField(fieldName);
            ref.setAccessible(true);
        }
        catch (NoSuchFieldException ignore) {
            EventUtils.log(LogLevel.VERBOSE, "can't find field " + fieldName + " in class " + targetClass.getName());
        }

        return ref;
    }

    /**
     * Searches exactly one level up and throws, rather than returning null, when the field is
     * absent.
     */
    public static Field findSuperField(Class<?> targetClass, String fieldName) throws NoSuchFieldException {
        Field ref;
        ref = targetClass.getSuperclass().getDeclaredField(fieldName);
        ref.setAccessible(true);
        return ref;
    }

    /**
     * Uses the instance's runtime class, so a field declared in one of its superclasses is not
     * found; a null instance throws.
     */
    public static Field findInstanceField(Object instance, String fieldName) {
        Field ref = null;
        try {
            ref = instance.getClass().getDeclaredField(fieldName);
            ref.setAccessible(true);
        }
        catch (NoSuchFieldException ignore) {
            EventUtils.log(LogLevel.VERBOSE, "can't find field " + fieldName + " in class " + instance.getClass().getName());
        }
        return ref;
    }

    /**
     * Declared methods of targetClass only, matched by exact parameter types.
     */
    public static Method findMethod(Class<?> targetClass, String name, Class<?>... parameterTypes) {
        Method ref = null;
        try {
            ref = targetClass.getDeclaredMethod(name, parameterTypes);
            ref.setAccessible(true);
        }
        catch (NoSuchMethodException ignore) {
            EventUtils.log(LogLevel.VERBOSE, "can't find method " + name + " in class " + targetClass.getName());
        }

        return ref;
    }

    /**
     * Class.forName also initializes the class when it is found.
     */
    public static boolean isClassAvailable(String className) {
        if (className.isEmpty())
            return false;
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ignore) {
            return false;
        }
    }

    public static List<WebView> findWebViews(Activity activity) {
        View container = activity.getWindow().getDecorView();

        List<WebView> webViews = new ArrayList<>();
        collectWebViews(container, webViews);

        return webViews;
    }

    /**
     * A WebView is added and its children are not searched. A non-WebView fails the cast and is
     * searched as a ViewGroup, while a leaf view or null fails there and is skipped. An exception
     * from one child is swallowed so its siblings are still searched.
     */
    public static void collectWebViews(View container, List<WebView> cache) {
        if (container != null) {
            try {
                cache.add((WebView)container);
                return;
            }
            catch (Exception ignore) {}
        }

        try {
            ViewGroup group = (ViewGroup)container;

            if (group.getChildCount() > 0) {
                for (int i = 0; i < group.getChildCount(); ++i) {
                    try {
                        collectWebViews(group.getChildAt(i), cache);
                    }
                    catch (Exception ignore) {

                    }
                }
            }
        }
        catch (Exception ignore) {}
    }

    /**
     * Runs URLDecoder while keeping every % and + in the text as literal characters: each is
     * swapped for a placeholder, decoded, then restored. A literal "<plus>" or "<percentage>" in
     * the input also comes back as + or %. On any exception, such as null text, whatever text
     * holds at that point is returned.
     */
    public static String decodeSafe(String text) {
        try {
            // protect % and + from the URL decoder
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = text.length(); i < length; i++) {
                char c = text.charAt(i);
                if (c == '%')
                    sb.append("<percentage>");
                else if (c == '+')
                    sb.append("<plus>");
                else sb.append(c);
            }
            text = sb.toString();
            text = URLDecoder.decode(text, "utf-8");

            // convert back % and +
            text = text.replaceAll("<percentage>", "%");
            text = text.replaceAll("<plus>", "+");
        }
        catch (Exception ignore) {}

        return text;
    }

    public static List<JSONObject> extractJsonObjects(String str) {

        List<JSONObject> list = new ArrayList<>();
        str = SdkUtils.decodeSafe(str);

        // The lookbehind and lookahead select what lies between "JSON.parse(decodeURIComponent("
        // and a closing parenthesis. Because .* is greedy and stops at line ends, a match runs to
        // the last ) on its line.
        Pattern r = Pattern.compile("(?<=JSON.parse\\(decodeURIComponent\\()(.*)(?=\\))");
        Matcher m = r.matcher(str);

        while(m.find())//test with all occurrence
        {
            String respStr = m.group();

            List<Character> braceStack = new ArrayList<>();

            String block = "";
            List<String> blocks = new ArrayList<>();

            // split the match into top-level {...} blocks
            for(char c: respStr.toCharArray()){
                if(braceStack.isEmpty() && c == '{'){
                    block+=c;
                    braceStack.add(c);
                    continue;
                }

                if(braceStack.isEmpty()){
                    if (block.length() > 0 && braceStack.isEmpty()) {
                        blocks.add(block);
                        block = "";
                    }
                    continue;
                }

                block+=c;

                if(braceStack.get(braceStack.size() -1).equals('{') && c == '}'){
                    braceStack.remove(braceStack.size()-1);
                }
                else if(c == '{' || c == '}'){
                    braceStack.add(c);
                }
                else{
                    continue;
                }

                if (braceStack.isEmpty()) {
                    blocks.add(block);
                    block = "";
                }
            }

            // Each block is decoded with the one-argument URLDecoder.decode, which uses the
            // platform default charset.
            for(String s : blocks){
                try {
                    // Blocks that can't be decoded or are not valid JSON after decoding are
                    // skipped.
                    list.add(new JSONObject(URLDecoder.decode(s)));
                }
                catch (JSONException | IllegalArgumentException ignore) {}
            }
        }

        return list;
    }

    /**
     * tokenSet maps each output key to field names, and a name with colons is a path. For example,
     * key "ids" with name "ad:creative:id" passes the chain [ad, creative, id] from index 0 to
     * EventUtils.addNestedUniqueValue for every object, collecting under "ids"; a plain name goes
     * to addUniqueValue.
     */
    public static HashMap<String, List<String>> collectJsonValues(
            List<JSONObject> jsonObjects,
            HashMap<String, List<String>> tokenSet) {

        HashMap<String, List<String>> uniqueValues = new HashMap<>();

        for(Map.Entry<String, List<String>> entry : tokenSet.entrySet()) {
            for (String name : entry.getValue()) {
                for (JSONObject jsonObject : jsonObjects) {
                List<String> chain = Arrays.asList(name.split(":"));

                if (chain.size() == 1)
                    EventUtils.addUniqueValue(jsonObject, uniqueValues, entry.getKey(), chain.get(0));
                else
                    EventUtils.addNestedUniqueValue(jsonObject, uniqueValues, entry.getKey(), chain, 0);
                }
            }
        }

        return uniqueValues;
    }


    /**
     * Splits on &, decodes keys and values as UTF-8, and keeps keys in first-seen order with
     * values in arrival order. Example: "a=1&a=2&b&c=" gives a=[1,2], b=[null], c=[null]. A pair
     * starting with = keeps the whole pair, undecoded, as its key; an empty query gives one empty
     * key with a null value.
     */
    public static Map<String, List<String>> parseQueryString(String query)
            throws UnsupportedEncodingException {

        final Map<String, List<String> > ret =
                new LinkedHashMap<>();

        final String[] pairs = query.split("&");

        for (String pair : pairs) {
            int idx = pair.indexOf("=");

            final String key = idx > 0 ?
                    URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;

            if (!ret.containsKey(key))
                ret.put(key, new LinkedList<String>());

            final String value = idx > 0 && pair.length() > idx + 1 ?
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;

            ret.get(key).add(value);
        }

        return ret;
    }

    /**
     * Same parsing as parseQueryString, applied to the URL's query part. A URL without a query
     * gives an empty map.
     */
    public static Map<String, List<String>> parseUrlQuery(URL url)
            throws UnsupportedEncodingException {

        final Map<String, List<String> > ret =
                new LinkedHashMap<>();

        if (url.getQuery() == null)
            return ret;

        // getQuery returns the raw, still-encoded query, which is decoded per pair below.
        final String[] pairs = url.getQuery().split("&");

        for (String pair : pairs) {
            int idx = pair.indexOf("=");

            final String key = idx > 0 ?
                    URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;

            if (!ret.containsKey(key))
                ret.put(key, new LinkedList<String>());

            final String value = idx > 0 && pair.length() > idx + 1 ?
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;

            ret.get(key).add(value);
        }

        return ret;
    }
}
