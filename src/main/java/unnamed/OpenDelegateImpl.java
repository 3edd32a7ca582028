package unnamed;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.galdadex.telemetry.data.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * AppDatabase's schema, version 1: creates, drops and validates the readings table as Room 2.7's
 * code generator writes it.
 */
public final class OpenDelegateImpl extends RoomOpenDelegate {
    private static final String IDENTITY_HASH = "222bd2b748bb5d393c5baf446f4b5c16";

    private final AppDatabase_Impl database;

    public OpenDelegateImpl(AppDatabase_Impl database) {
        super(1, IDENTITY_HASH, IDENTITY_HASH);
        this.database = database;
    }

    @Override
    public void createAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `readings` (`sequence` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `speed` REAL, `heading` REAL, `accuracy` REAL, `battery` INTEGER)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
    }

    @Override
    public void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `readings`");
    }

    @Override
    public void onCreate(SQLiteConnection connection) {
    }

    @Override
    public void onOpen(SQLiteConnection connection) {
        database.initInvalidationTracker(connection);
    }

    @Override
    public void onPreMigrate(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public void onPostMigrate(SQLiteConnection connection) {
    }

    @Override
    public ValidationResult onValidateSchema(SQLiteConnection connection) {
        Map<String, TableInfo.Column> columns = new HashMap<>();
        columns.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("heading", new TableInfo.Column("heading", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("battery", new TableInfo.Column("battery", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        TableInfo expected = new TableInfo("readings", columns, new HashSet<>(), new HashSet<>());
        TableInfo found = TableInfo.read(connection, "readings");
        if (!expected.equals(found)) {
            return new ValidationResult(false, "readings(unnamed.Reading).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new ValidationResult(true, null);
    }
}
