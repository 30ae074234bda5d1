package com.talbera.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

public class TalbeRa_SharedPreferences {

    private android.content.SharedPreferences sharedprefs;
    private android.content.SharedPreferences.Editor editor;

    private static TalbeRa_SharedPreferences talbera_prefs= null;

    private TalbeRa_SharedPreferences(final Context con) {
        this.sharedprefs = con.getSharedPreferences("medmartsharedprefs", Context.MODE_PRIVATE);
        this.editor = sharedprefs.edit();
    }

    public static TalbeRa_SharedPreferences getInstance(Context con) {

        // Only the first caller's Context is used; later ones are ignored.
        if (talbera_prefs == null) {

            talbera_prefs = new TalbeRa_SharedPreferences(con);
        }
        return talbera_prefs;
    }

    // Method to get access to share preferences object

    public android.content.SharedPreferences getAppSharedPrefs()
    {
        return this.sharedprefs;
    }

    public void setAppSharedprefs(android.content.SharedPreferences shared_prefs)
    {
        // Only reads move to the new store. getPrefsEditor and Commit keep writing the old one.
        this.sharedprefs = shared_prefs;
    }


    // Get access to editor object
    public android.content.SharedPreferences.Editor getPrefsEditor() {

        return editor;
    }
    // Used to commit the applied shared preferences

    public void Commit() {
        this.editor.commit();
    }

    public void setUser_loggedin_status(boolean status) {
        // A fresh editor from the current store makes the write reach a store swapped in via
        // setAppSharedprefs. It is kept apart from the shared editor, so edits left on that one
        // are still saved by Commit().
        android.content.SharedPreferences.Editor editor = this.sharedprefs.edit();

        editor.putBoolean("user_login", status);
        editor.commit();

    }

    public boolean getUser_loggedin_status() {

        // Reads false until a status has been saved.
        return this.sharedprefs.getBoolean("user_login", false);
    }
}
