/*
 * Stand-in for Google's data transport event store: a SQLite database with an events table, l(ids)
 * the parenthesised id list, and g(count, reason, source) recording dropped events.
 */
package b3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class g_2 extends SQLiteOpenHelper {
    public g_2(Context context) {
        super(context, "transport.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, payload TEXT)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase a() {
        return getWritableDatabase();
    }

    public static String l(Iterable<?> ids) {
        StringBuilder out = new StringBuilder("(");
        for (Object id : ids) out.append(out.length() > 1 ? "," : "").append(id);
        return out.append(')').toString();
    }

    public void g(int count, x2.c_2 reason, String source) {
        Object[] args = {source, reason.ordinal()};
        a().execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", args);
        a().execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", new Object[]{count, source, reason.ordinal()});
    }
}
