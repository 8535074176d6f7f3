/*
 * An abstract base over one SharedPreferences. The typed put methods all go through put, which
 * chooses the editor call from the value's runtime type and commits with apply: later reads in the
 * process see the change at once, while the disk write happens asynchronously. Reads other than
 * getString go through get, which chooses the getter from the default value's type.
 */
package app.core;

import android.content.SharedPreferences;

public abstract class PreferenceStore {
    protected final SharedPreferences preferences;

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void putString(String name, String value) {
        put(name, value);
    }

    public String getString(String name, String defValue) {
        return preferences.getString(name, defValue);
    }

    public void putInt(String name, int value) {
        put(name, value);
    }

    public void putBoolean(String name, boolean value) {
        put(name, value);
    }

    public boolean getBoolean(String name, boolean defValue) {
        return (boolean) get(name, defValue);
    }

    public int getInt(String name, int defValue) {
        return (int) get(name, defValue);
    }

    public void putLong(String name, long value) {
        put(name, value);
    }

    public long getLong(String name, long defValue) {
        return (long) get(name, defValue);
    }

    public void put(String name, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null value goes to putString, which the SharedPreferences editor treats as removing
        // the key.
        if (value == null || value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            // Any other type is stored as its toString text, so a Double 1.5 is saved as the
            // string "1.5" and has to be read back with getString.
            editor.putString(name, value.toString());
        }
        editor.apply();
    }

    public Object get(String name, Object defValue) {
        SharedPreferences preferences = this.preferences;
        if (defValue instanceof String) {
            return preferences.getString(name, (String) defValue);
        } else if (defValue instanceof Integer) {
            return preferences.getInt(name, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(name, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(name, (Float) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(name, (Long) defValue);
        }
        // A null default, or an unsupported type such as Double, ends up returning this null. The
        // typed getters never reach it, because their primitive default boxes to a matching type.
        return null;
    }
}
