package com.galdadex.telemetry.data;

import androidx.room.RoomDatabase;

import unnamed.AppDatabaseCompanion;
import unnamed.ReadingDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ReadingDao readingDao();

    public AppDatabase() {
    }

    public static final AppDatabaseCompanion Companion = new AppDatabaseCompanion();

    /**
     * Volatile so that a database created on one thread is visible to others.
     */
    public static volatile AppDatabase instance;
}
