/*
 * Keeps values in one SQLite table with one row per (msspID, key) pair. A single helper is shared
 * per application context; updateInfo writes with replace-on-conflict, getInfo reads, and a user
 * counts as having a certificate when one of its keys matches the LIKE pattern '%_CERT'.
 */
package cn.org.bjca.signet.component.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.org.bjca.signet.component.core.exceptions.SignetApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each local user's values (certificates, encrypted keys, token, images...) by msspID and key.
 */
public class CoreDataBaseDao extends SQLiteOpenHelper {

    /**
     * Shared helper; getDaoInstance replaces it only when asked from a different application
     * context.
     */
    private static CoreDataBaseDao instance;
    private final Context appContext;

    private CoreDataBaseDao(Context context) {
        super(context, "signet_core.db", null, 1);
        appContext = context;
    }

    public static synchronized CoreDataBaseDao getDaoInstance(Context context) {
        Context app = context.getApplicationContext();
        // Contexts are compared by identity; the old helper is closed before a new one takes its
        // place.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new CoreDataBaseDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets updateInfo's CONFLICT_REPLACE overwrite a value instead
        // of adding a second row.
        db.execSQL("CREATE TABLE user_info (mssp_id TEXT NOT NULL, info_key TEXT NOT NULL, info_value TEXT, "
                + "PRIMARY KEY (mssp_id, info_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether the user has a certificate here. */
    public boolean localHasRecord(String msspID) {
        // In LIKE, _ matches any one character, so keys such as _SM2_SIGN_CERT match;
        // String.valueOf turns a null msspID into the text null rather than a null bind argument.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM user_info WHERE mssp_id = ? AND info_key LIKE '%_CERT' LIMIT 1",
                new String[]{String.valueOf(msspID)})) {
            return c.moveToFirst();
        }
    }

    /** The stored value, or "" when there is none. */
    public String getInfo(String msspID, String key) throws SignetApiException {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT info_value FROM user_info WHERE mssp_id = ? AND info_key = ?",
                new String[]{msspID, key})) {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        } catch (SQLException e) {
            // Only getInfo wraps SQL errors, as a SignetApiException whose code is -1.
            throw new SignetApiException(e.getMessage());
        }
    }

    public void updateInfo(String msspID, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("mssp_id", msspID);
        values.put("info_key", key);
        values.put("info_value", value);
        // REPLACE removes the row holding the same key pair and inserts this one; a null value is
        // stored as NULL, which getInfo later returns as an empty string.
        getWritableDatabase().insertWithOnConflict("user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The users with a certificate here. */
    public List<String> getUserList() {
        List<String> users = new ArrayList<>();
        // DISTINCT keeps one entry per user even when several certificate keys match; an empty
        // list comes back when none do.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT mssp_id FROM user_info WHERE info_key LIKE '%_CERT'", null)) {
            while (c.moveToNext()) {
                users.add(c.getString(0));
            }
        }
        return users;
    }

    /** Deletes one value of the user, or all the user's values when key is null. */
    public void deleteInfo(String msspID, String key) {
        // A null key deletes all of the user's rows, certificates included.
        if (key == null) {
            getWritableDatabase().delete("user_info", "mssp_id = ?", new String[]{msspID});
        } else {
            getWritableDatabase().delete("user_info", "mssp_id = ? AND info_key = ?", new String[]{msspID, key});
        }
    }
}
