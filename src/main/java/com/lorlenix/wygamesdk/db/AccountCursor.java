/*
 * Wraps a query cursor over the account table and builds one AccountInfo from the current row,
 * looking each column up by name.
 */
package com.lorlenix.wygamesdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(text("uid"), text("account"), text("pwd"), text("token"),
                text("login_type"), text("phone"), getLong(getColumnIndexOrThrow("time")));
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is absent. The cursor
     * must therefore come from a query that selects every column, as AccountDao.query does.
     */
    private String text(String column) {
        return getString(getColumnIndexOrThrow(column));
    }
}
