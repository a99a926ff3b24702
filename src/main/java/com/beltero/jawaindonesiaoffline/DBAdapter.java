package com.beltero.jawaindonesiaoffline;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's database. On the first open it is built from the SQL script in assets, one statement
 * per line, which holds the tables and the shipped dictionary.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private static final String DB_NAME = "dictionary.db";
    private static final String SCRIPT = "dictionary.sql";
    private final Context context;
    SQLiteDatabase db;

    public DBAdapter(Context context) {
        // Version 1. onCreate runs only when the database file does not exist yet, so editing the
        // script never changes an installed copy.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * Builds the database on the first run; later runs only open it.
     */
    public void createDataBase() throws IOException {
        openDataBase();
    }

    public void openDataBase() {
        // The first call on a fresh install runs onCreate, so building the database happens here.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(SCRIPT), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each non-blank line is executed as one whole statement, so a statement in the
                // script must never span lines.
                if (!line.trim().isEmpty())
                    database.execSQL(line);
            }
        } catch (IOException e) {
            // onCreate cannot throw IOException, so the failure is rethrown unchecked and leaves
            // getWritableDatabase.
            throw new SQLException("Cannot read " + SCRIPT, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
