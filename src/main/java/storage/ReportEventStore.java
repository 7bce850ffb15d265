package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.sim.ModuleInfo;
import cota.CotaLog;
import event.ReportEvent;

/**
 * The app's database: the statistics events waiting for upload (table statistics) and the app
 * modules of the last package query (table module_infos). Every user opens database under the
 * store's lock and closes it again in finally, so one caller never closes a database another is
 * still using.
 */
public final class ReportEventStore {
    public static volatile ReportEventStore instance = null;
    public SQLiteDatabase database;
    public final SQLiteOpenHelper dbHelper;

    public ReportEventStore(Context context) {
        this.dbHelper = new DbHelper(context);
    }

    /**
     * Double-checked lazy singleton. Only the first caller's context is kept (as its application
     * context).
     */
    public static ReportEventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportEventStore.class) {
                if (instance == null) {
                    instance = new ReportEventStore(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the tables once per install. Columns are stored as the callers read them: choose holds
     * "true"/"false", multiLangAppNames the JSON text of the name map.
     */
    public static final class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, "cota_report.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "logTag TEXT, eventID TEXT, map2JsonObject TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS module_infos (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "pkgName TEXT, moduleType TEXT, zipDownloadUrl TEXT, zipSize INTEGER, zipMd5 TEXT, "
                    + "imgMd5 TEXT, iconDownloadUrl TEXT, iconSize INTEGER, iconMd5 TEXT, "
                    + "multiLangAppNames TEXT, choose TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    private void closeDatabase() {
        SQLiteDatabase db = this.database;
        if (db != null && db.isOpen()) {
            db.close();
        }
        this.database = null;
    }

    /**
     * Every stored event, oldest first. An error is logged and gives the events read so far.
     */
    public List<ReportEvent> getEvents() {
        ArrayList<ReportEvent> events = new ArrayList<>();
        synchronized (this) {
            Cursor cursor = null;
            try {
                cursor = (this.database = this.dbHelper.getReadableDatabase())
                        .query("statistics", null, null, null, null, null, "_id ASC");
                while (cursor.moveToNext()) {
                    events.add(new ReportEvent(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("logTag")),
                            cursor.getString(cursor.getColumnIndexOrThrow("eventID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("map2JsonObject"))));
                }
            } catch (Exception e) {
                CotaLog.logWarn("DBUtil", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                closeDatabase();
            }
        }
        return events;
    }

    /**
     * Removes the given events (by row id), after they were uploaded.
     */
    public void deleteEvents(List<ReportEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        synchronized (this) {
            try {
                SQLiteDatabase db = this.database = this.dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    for (ReportEvent event : events) {
                        db.delete("statistics", "_id = ?", new String[]{String.valueOf(event.id)});
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                CotaLog.logDebug("DBUtil", "deleteEvents end, count=" + events.size());
            } catch (Exception e) {
                CotaLog.logWarn("DBUtil", e.getMessage());
            } finally {
                closeDatabase();
            }
        }
    }

    private static ContentValues moduleValues(ModuleInfo info) {
        ContentValues values = new ContentValues();
        values.put("pkgName", info.packageName);
        values.put("moduleType", info.getModuleType());
        values.put("zipDownloadUrl", info.downloadUrl);
        values.put("zipSize", info.sizeBytes);
        values.put("zipMd5", info.checksum);
        values.put("imgMd5", info.imageMd5);
        values.put("iconDownloadUrl", info.iconUrl);
        values.put("iconSize", info.iconSize);
        values.put("iconMd5", info.iconMd5);
        values.put("multiLangAppNames", info.multiLangAppNamesJson);
        values.put("choose", String.valueOf(info.selected));
        return values;
    }

    /**
     * Stores the modules of a new query result. A package that already has a row keeps its stored
     * choice, which is copied back into the module, so a package the user left out stays left out;
     * its other columns take the new values.
     */
    public void saveModules(List<ModuleInfo> modules) {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.database = this.dbHelper.getWritableDatabase();
                for (ModuleInfo info : modules) {
                    String[] args = new String[]{info.packageName};
                    Cursor cursor = db.query("module_infos", new String[]{"choose"}, "pkgName = ?", args,
                            null, null, null);
                    String choose = null;
                    try {
                        if (cursor.moveToFirst()) {
                            choose = cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                    if (choose != null) {
                        info.selected = Boolean.parseBoolean(choose);
                        db.update("module_infos", moduleValues(info), "pkgName = ?", args);
                    } else {
                        db.insert("module_infos", null, moduleValues(info));
                    }
                }
                CotaLog.logDebug("DBUtil", "saveModules end, count=" + modules.size());
            } catch (Exception e) {
                CotaLog.logWarn("DBUtil", e.getMessage());
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Stores the module's current choice (the choose column).
     */
    public void updateModule(ModuleInfo info) {
        synchronized (this) {
            try {
                ContentValues values = new ContentValues();
                values.put("choose", String.valueOf(info.selected));
                (this.database = this.dbHelper.getWritableDatabase())
                        .update("module_infos", values, "pkgName = ?", new String[]{info.packageName});
                CotaLog.logDebug("DBUtil", "updateModule " + info.packageName + ", choose=" + info.selected);
            } catch (Exception e) {
                CotaLog.logWarn("DBUtil", e.getMessage());
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * Removes the package's row, e.g. once the app is installed.
     */
    public void removeModuleInfo(ModuleInfo info) {
        if (info == null) {
            return;
        }
        synchronized (this) {
            try {
                (this.database = this.dbHelper.getWritableDatabase())
                        .delete("module_infos", "pkgName = ?", new String[]{info.packageName});
                CotaLog.logDebug("DBUtil", "removeModuleInfo " + info.packageName);
            } catch (Exception e) {
                CotaLog.logWarn("DBUtil", e.getMessage());
            } finally {
                closeDatabase();
            }
        }
    }
}
