/*
 * Reads and writes typed values in one private SharedPreferences file. The runtime class of the
 * value, or of the default, picks the typed putter or getter. Integer, Boolean and Long keep their
 * types, and every other value is stored as its String.valueOf text.
 */
package cn.melratro.dingwei.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户设置，与旧版 CacheHelp 共用 longuserset 文件
 */
public class SPUtils {

    /**
     * Values saved under this file name would no longer be read if the name changed.
     */
    public static final String FILE_NAME = "longuserset";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Floats, Doubles and other types fall through to here, so they come back only as
            // strings and must be read with a String default.
            editor.putString(key, String.valueOf(object));
        }
        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }

    /**
     * 取不到时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type chooses the getter, so a key must be read with a default of the type
        // it was stored as. For example, reading an int key with a String default makes getString
        // throw ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default becomes the string "null" here.
        return sp.getString(key, String.valueOf(defaultObject));
    }

    public static void clear(Context context) {
        // Removes every key in the file, including keys written by other code that uses this file
        // name.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
