/*
 * Reads nullable String and Integer values from a Cursor, and strips table prefixes from column
 * names and ContentValues keys.
 */
package com.evvolio.mobiledealerconnect.common.util;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Set;

public class CursorUtils {

    public static String getString(Cursor cursor, String column) {
        String columnWithoutTablePrefix = column;
        int i = column.indexOf(".");
        int len = column.length();

        // The name is cut at the first dot, e.g. "items.title" becomes "title", because cursor
        // column names carry no table prefix.
        if (i != -1) {
            columnWithoutTablePrefix = column.substring(i + 1, len);
        }

        // SQL NULL yields null rather than an empty string or zero. An unknown column throws
        // IllegalArgumentException from getColumnIndexOrThrow.
        return !cursor.isNull(cursor.getColumnIndexOrThrow(columnWithoutTablePrefix)) ?
            cursor.getString(cursor.getColumnIndexOrThrow(columnWithoutTablePrefix)) : null;
    }

    public static Integer getInteger(Cursor cursor, String column) {
        String columnWithoutTablePrefix = column;
        int i = column.indexOf(".");
        int len = column.length();

        if (i != -1){
            columnWithoutTablePrefix = column.substring(i + 1, len);
        }

        return !cursor.isNull(cursor.getColumnIndexOrThrow(columnWithoutTablePrefix)) ?
            Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(columnWithoutTablePrefix))) : null;

    }

    public static ContentValues stripColumnPrefixes(ContentValues values) {
        Set<String> keys = values.keySet();
        ContentValues returnValues = new ContentValues();
        for (String key : keys) {
            // Every value is copied with getAsString, so the returned values are strings whatever
            // their original type.
            returnValues.put(stripTablePrefix(key), values.getAsString(key));
        }
        return returnValues;
    }

    public static String stripTablePrefix(String column) {
        int i = column.indexOf(".");
        int len = column.length();

        if (i != -1){
            column = column.substring(i + 1, len);
        }

        return column;
    }

    public static String removePrefix(String table, String str) {
        // Removes every occurrence of "table." anywhere in the string, unlike stripTablePrefix,
        // which cuts once at the first dot.
        String replace = str.replace(table + ".", "");

        return replace;
    }

}
