/*
 * Stores typed values, lists and maps in one SharedPreferences file chosen at init. Primitives and
 * strings go in natively, and other objects are stored as Gson JSON strings. Every method is
 * static and reads the shared preferences field, so init must run before any of them, or they fail
 * with NullPointerException. The writers always call apply() and return whether the put step
 * succeeded. The readers fall back to a default or an empty collection when the key holds nothing.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPrefsHelper {

    /**
     * Shared by all static methods. The constructor overwrites it, so building another instance
     * directly redirects every caller to the other file.
     */
    public static SharedPreferences preferences;

    public SharedPrefsHelper(Context context, String configName) {
        preferences = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
    }

    public static SharedPrefsHelper instance;

    /**
     * Only the first call takes effect. A later call with a different configName is ignored.
     */
    public static void init(Context context, String configName) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context, configName);
        }

    }


    public static boolean putValue(String key, Object mValue) {
        boolean isSuccess = false;
        SharedPreferences.Editor editor = preferences.edit();
        // Dispatch uses the runtime simple class name, so a null mValue throws here, before the
        // try block. Any class not listed, for example a user bean, goes to the JSON branch.
        String valueName = mValue.getClass().getSimpleName();
        try {
            switch (valueName) {
                case "Float":
                    editor.putFloat(key, (float) mValue);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (boolean) mValue);
                    break;
                case "Integer":
                    editor.putInt(key, (int) mValue);
                    break;
                case "Long":
                    editor.putLong(key, (long) mValue);
                    break;
                case "String":
                    editor.putString(key, (String) mValue);
                    break;
                default:
                    editor.putString(key, new Gson().toJson(mValue));
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply() runs even after a caught exception, which commits any puts already made on this
        // editor.
        editor.apply();
        return isSuccess;
    }


    /**
     * mValue acts as both the default and the type selector. For getValue(key, 0L) a stored long
     * comes back boxed as Long, and a key that is missing returns 0L.
     */
    public static Object getValue(String key, Object mValue) {
        String valueName = mValue.getClass().getSimpleName();
        Object value = mValue;
        try {
            switch (valueName) {
                case "Float":
                    value = preferences.getFloat(key, (float) mValue);
                    break;
                case "Boolean":
                    value = preferences.getBoolean(key, (boolean) mValue);
                    break;
                case "Integer":
                    value = preferences.getInt(key, (int) mValue);
                    break;
                case "Long":
                    value = preferences.getLong(key, (long) mValue);
                    break;
                case "String":
                    // The JSON branch relies on the same key holding a string. If the key holds a
                    // different type, the getter throws, and the catch turns the result into null.
                    value = preferences.getString(key, (String) mValue);
                    break;
                default:
                    Gson gson = new Gson();
                    String json = preferences.getString(key, "");
                    if (!json.equals("") && json.length() > 0) {
                        // Deserialises into mValue's exact runtime class. An empty or missing
                        // string leaves the default object as the result.
                        value = gson.fromJson(json, mValue.getClass());
                    }
            }
        } catch (Exception e) {
            value = null;
            e.printStackTrace();
        }
        return value;
    }


    /**
     * Missing key gives an empty list. Otherwise the stored string must be a JSON array, and each
     * element is converted to mClass separately.
     */
    public static <T> List<T> getList(String key, Class<T> mClass) {
        List<T> mGoods = new ArrayList<>();
        Gson gson = new Gson();
        String json = preferences.getString(key, "");
        if (!json.equals("") && json.length() > 0) {
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(json).getAsJsonArray();
            for (JsonElement mJson : jsonArray) {
                mGoods.add(gson.fromJson(mJson, mClass));
            }
        }
        return mGoods;
    }

    @SuppressWarnings("unchecked")
    public static <T> boolean putList(String key, List<T> list) {
        boolean isSuccess = false;
        // The list must be non-empty because the element type is read from index 0 outside the try
        // block. Every later element is cast to that same type, and a mismatch is caught, so
        // nothing is written and the method returns false.
        String valueName = list.get(0).getClass().getSimpleName();
        SharedPreferences.Editor editor = preferences.edit();
        JsonArray array = new JsonArray();
        try {
            switch (valueName) {
                case "Float":
                    for (int i = 0; i < list.size(); i++) {
                        float m = (float) list.get(i);
                        array.add(m);
                    }
                    break;
                case "Boolean":
                    for (int i = 0; i < list.size(); i++) {
                        boolean m = (boolean) list.get(i);
                        array.add(m);
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < list.size(); i++) {
                        int m = (int) list.get(i);
                        array.add(m);
                    }
                    break;
                case "Long":
                    for (int i = 0; i < list.size(); i++) {
                        long m = (long) list.get(i);
                        array.add(m);
                    }
                    break;
                case "String":
                    for (int i = 0; i < list.size(); i++) {
                        String m = (String) list.get(i);
                        array.add(m);
                    }
                    break;
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < list.size(); i++) {
                        JsonElement jsonElement = gson.toJsonTree(list.get(i));
                        array.add(jsonElement);
                    }
            }
            // All branches end up as one JSON array string, which is the format getList expects to
            // parse.
            editor.putString(key, array.toString());
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return isSuccess;
    }

    public static <K, V> boolean putMap(String key, Map<K, V> map) {
        boolean isSuccess = false;
        SharedPreferences.Editor editor = preferences.edit();
        try {
            Gson gson = new Gson();
            // Stores the whole map as one JSON object. Keys turn into JSON property names, which
            // is why getMap rebuilds them as String keys.
            editor.putString(key, gson.toJson(map));
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return isSuccess;
    }

    public static <V> HashMap<String, V> getMap(String key, Class<V> mClass) {
        String json = preferences.getString(key, "");
        HashMap<String, V> map = new HashMap<>();
        // Missing key gives an empty map without any parsing.
        if (json.length() == 0) {
            return map;
        }
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject jsonobj = parser.parse(json).getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entrySet = jsonobj.entrySet();// 使用entrySet（）循环JSON文件数据
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            // Each value is cast to JsonObject, so this only round-trips maps whose values
            // serialise to JSON objects. Primitive or string values would fail the cast.
            map.put(entry.getKey(), gson.fromJson((JsonObject) entry.getValue(), mClass));
        }

        // Logs the whole stored map at error level on every successful read.
        Log.e("SharedPreferencesUtil", jsonobj.toString());
        return map;
    }
}
