/*
 * Wraps a private SharedPreferences file for string storage, with a chained edit session.
 * beginEdit must come before putString or clear, which throw otherwise. commit writes
 * synchronously and ends the session. getString reads directly from the prefs with no session.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private SharedPreferences prefs;
    private static final String prefsName = "YYAPPUPDATE";
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public PrefsStore beginEdit() {
        // Calling beginEdit again replaces the editor, so any uncommitted changes on the old one
        // are lost.
        editor = prefs.edit();
        return this;
    }

    public PrefsStore putString(String key, String text) {
        if (editor == null) {
            throw new IllegalStateException("Editor is NULL, call beginEdit first!");
        }
        editor.putString(key, text);
        return this;
    }

    public PrefsStore clear() {
        if (editor == null) {
            throw new IllegalStateException("Editor is NULL, call beginEdit first!");
        }
        editor.clear();
        return this;
    }

    public boolean commit() {
        if (editor == null) {
            return false;
        }
        // The editor is cleared even when the commit fails, so the next write needs a new
        // beginEdit.
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }

    public String getString(String key) {
        return (prefs == null) ? null : prefs.getString(key, null);
    }
}
