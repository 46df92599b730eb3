/*
 * Keeps equalizer presets in a one-table SQLite database. toValues maps a BandSettings to the name
 * and five value columns. Reads rebuild each object from the cursor by column position and then
 * attach the row id, because the BandSettings constructor takes no id.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.model.BandSettings;

/**
 * SQLite store of the equalizer presets, one BandSettings per row.
 */
public class PresetDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "band_settings";
    /**
     * The order here fixes the cursor indices read in getBandSettings: 0 is id, 1 is name, and 2
     * to 6 are level and value2 to value5.
     */
    private static final String[] COLUMNS = {"id", "name", "level", "value2", "value3", "value4", "value5"};

    public PresetDatabase(Context context) {
        // Version 1 with a null cursor factory, so the default cursors are used.
        super(context, "presets.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT lets SQLite assign each new row a fresh id on insert.
        db.execSQL("CREATE TABLE band_settings (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, level INTEGER,"
                + " value2 INTEGER, value3 INTEGER, value4 INTEGER, value5 INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // All presets in id order, so get(0) is the first one added.
    public List<BandSettings> getBandSettings() {
        List<BandSettings> list = new ArrayList<>();
        // Sorting by id keeps the list in insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                BandSettings settings = new BandSettings(cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
                // The id comes from column 0 and is set after construction.
                settings.setId(cursor.getInt(0));
                list.add(settings);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    public long addBandSettings(BandSettings settings) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE, null, toValues(settings));
    }

    // Writes the preset's name and values into the row with the given id.
    public int update(BandSettings settings, int id) {
        // Matches on the id argument, not on settings.getId(). Returns the number of rows changed,
        // which is 0 when no row has that id.
        return getWritableDatabase().update(TABLE, toValues(settings), "id = ?", new String[]{String.valueOf(id)});
    }

    private ContentValues toValues(BandSettings settings) {
        // The id is never put, so inserts get a new id from SQLite and updates leave the row's id
        // as it is.
        ContentValues values = new ContentValues();
        values.put("name", settings.getName());
        values.put("level", settings.getLevel());
        values.put("value2", settings.getValue2());
        values.put("value3", settings.getValue3());
        values.put("value4", settings.getValue4());
        values.put("value5", settings.getValue5());
        return values;
    }
}
