package com.galdadex.telemetry.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import unnamed.OpenDelegateImpl;
import unnamed.ReadingDao;
import unnamed.ReadingDao_Impl;

/**
 * Concrete database with one table, readings, no auto-migrations and no required auto-migration
 * specs.
 */
public final class AppDatabase_Impl extends AppDatabase {

    public final Lazy daoLazy;

    public AppDatabase_Impl() {
        // The DAO is not built in the constructor; readingDao() obtains it through daoLazy.
        this.daoLazy = LazyKt.lazy(() -> new ReadingDao_Impl(this));
    }

    @Override
    public final List createAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        LinkedHashMap shadowTablesMap = new LinkedHashMap();
        LinkedHashMap viewTables = new LinkedHashMap();
        // readings is the only table tracked for changes. There are no shadow tables and no views.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "readings");
    }

    @Override
    public final RoomOpenDelegate createOpenDelegate() {
        return new OpenDelegateImpl(this);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecClasses() {
        return new LinkedHashSet();
    }

    @Override
    public final LinkedHashMap getRequiredTypeConverterClasses() {
        // Maps the DAO class to an empty converter list, so the DAO needs no type converters.
        LinkedHashMap thisConverters = new LinkedHashMap();
        KClass daoClass = Reflection.getOrCreateKotlinClass(ReadingDao.class);
        List<KClass<?>> converters = ReadingDao_Impl.getRequiredConverters();
        thisConverters.put(daoClass, converters);
        return thisConverters;
    }

    @Override
    public final ReadingDao readingDao() {
        return (ReadingDao) this.daoLazy.getValue();
    }

    @Override
    public final void clearAllTables() {
        performClear(false, "readings");
    }

    /**
     * Starts invalidation tracking on a newly opened connection; RoomDatabase keeps this protected,
     * and the open delegate lives outside this class.
     */
    public final void initInvalidationTracker(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
    }
}
