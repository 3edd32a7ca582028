package com.galdadex.telemetry.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ConverterLists;
import unnamed.DaoFactory;
import unnamed.DaoLazy;
import unnamed.InvalidationTracker;
import unnamed.KClassRef;
import unnamed.OpenDelegate;
import unnamed.OpenDelegateImpl;
import unnamed.ReadingDao;
import unnamed.Reflection;

/**
 * Concrete database with one table, readings, no auto-migrations and no required auto-migration
 * specs.
 */
public final class AppDatabase_Impl extends AppDatabase {

    public final DaoLazy daoLazy;

    public AppDatabase_Impl() {
        DaoFactory daoFactory = new DaoFactory(this, (byte) 3);
        // The DAO is not built in the constructor; readingDao() obtains it through daoLazy.
        this.daoLazy = new DaoLazy(daoFactory);
    }

    @Override
    public final List createAutoMigrations(LinkedHashMap autoMigrationSpecs) {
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
    public final OpenDelegate createOpenDelegate() {
        return new OpenDelegateImpl(this);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet();
    }

    @Override
    public final LinkedHashMap getRequiredTypeConverters() {
        // Maps the DAO class to an empty converter list, so the DAO needs no type converters.
        LinkedHashMap thisConverters = new LinkedHashMap();
        KClassRef daoClass = Reflection.getOrCreateKotlinClass(ReadingDao.class);
        ReadingDao.Companion.getClass();
        thisConverters.put(daoClass, ConverterLists.EMPTY);
        return thisConverters;
    }

    @Override
    public final ReadingDao readingDao() {
        return (ReadingDao) this.daoLazy.getValue();
    }
}
