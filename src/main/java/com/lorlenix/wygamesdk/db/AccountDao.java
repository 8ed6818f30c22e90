/*
 * Stores saved accounts in one SQLite table keyed by uid, through static methods that share one
 * lazily built helper. getDb rebuilds the helper whenever ResourceLookup's context object changes,
 * so ResourceLookup must be set up first. save inserts or replaces a whole row and stamps the
 * current time, and query returns rows newest first by that time for AccountCursor to read.
 */
package com.lorlenix.wygamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.wygamesdk.utils.ResourceLookup;

public class AccountDao {

    private static final String TABLE = "account";
    private static DbHelper helper;
    private static Context helperContext;

    /**
     * Synchronized so that two threads cannot build two helpers at once. The context is compared
     * by identity, so a different context object makes a new helper.
     */
    private static synchronized SQLiteDatabase getDb() {
        if (helper == null || helperContext != ResourceLookup.getContext()) {
            helperContext = ResourceLookup.getContext();
            helper = new DbHelper(helperContext);
        }
        return helper.getWritableDatabase();
    }

    public static Cursor query() {
        // Passing null for the columns selects every column, which AccountCursor.getAccountInfo
        // needs. The caller owns the returned cursor and must close it.
        return getDb().query(TABLE, null, null, null, null, null, "time DESC");
    }

    public static void save(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("token", token);
        values.put("login_type", loginType);
        values.put("phone", phone);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE drops any row with the same uid and inserts this one. Saving an
        // existing uid therefore refreshes its time and moves it to the top of query, and any
        // argument passed as null replaces the stored value with null.
        getDb().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delete(String whereClause, String[] whereArgs) {
        getDb().delete(TABLE, whereClause, whereArgs);
    }

    /**
     * This changes only the token of the row with this uid. If no row has that uid, nothing
     * changes and no error is raised.
     */
    public static void update(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        getDb().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    public static void updatePhone(String uid, String phone) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        getDb().update(TABLE, values, "uid = ?", new String[]{uid});
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "wy_game_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // uid is the primary key, and that is what makes save replace per account. time holds
            // the System.currentTimeMillis value from save and drives the order used by query.
            db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, account TEXT, pwd TEXT, token TEXT,"
                    + " login_type TEXT, phone TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
