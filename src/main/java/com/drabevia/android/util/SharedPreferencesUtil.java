package com.drabevia.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

/**
 * Reads and writes the app's settings in its default shared preferences, plus string deques kept
 * in private files named after their key.
 * Unset values read as null (strings, serializables), 0 (numbers), false (booleans) and an empty
 * list or deque.
 */
public final class SharedPreferencesUtil {

    private static final String TAG = "SharedPreferencesUtil";

    /**
     * Separates the ids of a stored long list, e.g. "12,7,3".
     */
    private static final String LONG_LIST_SEPARATOR = ",";

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringFromPreferences(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void saveStringToPreferences(Context context, String key, String value) {
        // apply writes to disk in the background. The new value reads back at once.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getIntFromPreferences(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void saveIntToPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Shorts are stored as ints.
     */
    public static short getShortFromPreferences(Context context, String key) {
        // Only the low 16 bits are kept, e.g. a stored 70000 reads as 4464.
        return (short) getPreferences(context).getInt(key, 0);
    }

    public static long getLongFromPreferences(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void saveLongToPreferences(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBooleanFromPreferences(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void saveBooleanToPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void removeFromPreferences(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    /**
     * The list keeps its order; callers may change the returned list.
     */
    public static ArrayList<Long> getLongListFromPreferences(Context context, String key) {
        ArrayList<Long> values = new ArrayList<>();
        String stored = getPreferences(context).getString(key, null);
        // Both null and "" give an empty list. An empty list is saved as "", so it reads back
        // empty.
        if (!TextUtils.isEmpty(stored)) {
            for (String value : stored.split(LONG_LIST_SEPARATOR)) {
                // A part that is not a number throws NumberFormatException.
                values.add(Long.valueOf(value));
            }
        }
        return values;
    }

    public static void saveLongListToPreferences(Context context, String key, ArrayList<Long> values) {
        getPreferences(context).edit().putString(key, TextUtils.join(LONG_LIST_SEPARATOR, values)).apply();
    }

    /**
     * Stores the value Java-serialized, as Base64 text.
     */
    public static void saveSerializableToPreference(Context context, String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before the bytes are taken, so its buffered data is flushed into
        // them.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // A value that cannot be serialized, including one with a non-serializable field,
            // throws here, and nothing is saved.
            throw new IllegalStateException("Could not serialize the value for " + key, e);
        }
        // NO_WRAP keeps the text on one line. The restore decodes with the same flag.
        saveStringToPreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * @return the stored object, or null when nothing is stored under the key
     * @throws IllegalStateException when the stored value can't be read back
     */
    public static Object restoreSerializableFromPreferences(Context context, String key) {
        String stored = getStringFromPreferences(context, key);
        if (stored == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            // The stored class must still be loadable and compatible. Otherwise this throws
            // IllegalStateException.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not restore the value for " + key, e);
        }
    }

    /**
     * Reads the deque kept in the app's private file named after the key, first element first.
     * A missing or unreadable file gives an empty deque.
     */
    public static Deque<String> getStringDequeFromFile(Context context, String key) {
        Deque<String> values = new ArrayDeque<>();
        // The key is used as the file name in the app's files directory.
        try (DataInputStream in = new DataInputStream(context.openFileInput(key))) {
            // File format: an int count, then that many strings as written by writeUTF.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                values.addLast(in.readUTF());
            }
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException e) {
            UtilConfig.logError(TAG, "Could not read file", "Could not read the string deque stored in " + key, e);
            // A deque only partly read is discarded, so callers never see a truncated one.
            values.clear();
        }
        return values;
    }

    /**
     * Replaces the app's private file named after the key with the deque, first element first.
     */
    public static void saveStringsDequeToFile(Context context, String key, Deque<String> values) {
        // MODE_PRIVATE replaces any earlier contents.
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeInt(values.size());
            for (String value : values) {
                out.writeUTF(value);
            }
        } catch (IOException e) {
            // writeUTF throws for a string over 65535 encoded bytes. The file is then left cut
            // short, and reading it gives an empty deque.
            UtilConfig.logError(TAG, "Could not write file", "Could not store the string deque in " + key, e);
        }
    }
}
