package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import metrics.DroppedEvent;

/**
 * Events kept in a SQLite database, with a record of those that were dropped.
 */
public final class SqlEventStore extends SQLiteOpenHelper {
    /** Maps a query's Cursor to a result. */
    public interface Mapper {
        Object apply(Object cursor);
    }

    public SqlEventStore(final Context context) {
        super(context, "events.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dropped_events (event_id INTEGER, cause TEXT, label TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public void recordDropped(final int id, final DroppedEvent.Cause cause, final String label) {
        getWritableDatabase().execSQL("INSERT INTO dropped_events (event_id, cause, label) VALUES (?, ?, ?)",
                new Object[]{id, cause.name(), label});
    }
}
