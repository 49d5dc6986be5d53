/*
 * Serves the area picker from a SQLite database that is built on first open. onCreate creates the
 * province and city tables and fills them by parsing the CSV asset line by line. getAllProvince
 * and getCityByParentId then read them back ordered by id. The version stays 1 and onUpgrade does
 * nothing, so onCreate runs only when the database file does not exist yet.
 */
package com.evriza.mcall2.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.dao.bean.Cityinfo;
import com.evriza.mcall2.dao.bean.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Province and city tables of the area picker. The database is filled once from the asset
 * {@code area.csv} (lines {@code kind,id,parent_id,name}; kind p = province, c = city).
 */
public class AreaDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "area.db";
    private static final String ASSET = "area.csv";
    private static AreaDbHelper instance;
    private final Context context;

    private AreaDbHelper(Context context) {
        // Version 1 with the default cursor factory; SQLiteOpenHelper calls onCreate only when it
        // opens a database file that is missing.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized AreaDbHelper getInstance() {
        if (instance == null) {
            instance = new AreaDbHelper(MCallApplication.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, province_id INTEGER NOT NULL, name TEXT NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A name that contains a comma produces more than four fields, so its line is
                // skipped; for example, "c,110100,110000,X" becomes city 110100 of province
                // 110000.
                String[] f = line.trim().split(",");
                // A blank line splits to a single field and is skipped, as is any line starting
                // with "#".
                if (f.length != 4 || line.startsWith("#")) {
                    continue;
                }
                // Kinds other than p and c are ignored; a non-numeric id throws
                // NumberFormatException, which is not caught here.
                if ("p".equals(f[0])) {
                    db.execSQL("INSERT INTO province (id, name) VALUES (?, ?)", new Object[]{Integer.valueOf(f[1]), f[3]});
                } else if ("c".equals(f[0])) {
                    db.execSQL("INSERT INTO city (id, province_id, name) VALUES (?, ?, ?)",
                            new Object[]{Integer.valueOf(f[1]), Integer.valueOf(f[2]), f[3]});
                }
            }
        } catch (IOException e) {
            // SQLiteOpenHelper runs onCreate in a transaction, so this exception rolls the tables
            // back and creation is tried again on the next open.
            throw new IllegalStateException("area data missing: " + ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All provinces by id. */
    public List<Province> getAllProvince() {
        List<Province> list = new ArrayList<>();
        // Try-with-resources closes the cursor; column 0 is the id and column 1 is the name.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name FROM province ORDER BY id", null)) {
            while (c.moveToNext()) {
                list.add(new Province(c.getInt(0), c.getString(1)));
            }
        }
        return list;
    }

    /** The cities of one province by id (empty for an unknown province). */
    public List<Cityinfo> getCityByParentId(int parentId) {
        List<Cityinfo> list = new ArrayList<>();
        // The parent id is bound as a string argument; an id that matches no row gives an empty
        // list.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name FROM city WHERE province_id = ? ORDER BY id",
                new String[]{String.valueOf(parentId)})) {
            while (c.moveToNext()) {
                list.add(new Cityinfo(c.getInt(0), c.getString(1)));
            }
        }
        return list;
    }
}
