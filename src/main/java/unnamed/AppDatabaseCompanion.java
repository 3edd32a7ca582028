package unnamed;

import android.content.Context;

import androidx.room.Room;

import com.galdadex.telemetry.data.AppDatabase;

/** AppDatabase's companion: one database per process, built on first use. */
public final class AppDatabaseCompanion {

    public AppDatabase getInstance(Context context) {
        AppDatabase database = AppDatabase.instance;
        if (database != null) {
            return database;
        }
        synchronized (this) {
            // Checked again under the lock, so two first callers still share one database.
            if (AppDatabase.instance == null) {
                AppDatabase.instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "galdadex.db").build();
            }
            return AppDatabase.instance;
        }
    }
}
