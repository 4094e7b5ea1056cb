/*
 * SQLiteDatabase calls this factory when it builds a cursor, and the factory binds the stored
 * arguments to the query before returning a plain SQLiteCursor over it.
 */
package app.local;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/** Binds its arguments to the query's ? placeholders, in order, when the cursor is made. */
public final class BindingCursorFactory implements SQLiteDatabase.CursorFactory {
	private final Object[] args;

	/** kind 0 is the only factory. */
	public BindingCursorFactory(Object[] args, int kind) {
		// A null array binds nothing, leaving any placeholders unbound, which SQLite reads as
		// NULL.
		this.args = args == null ? new Object[0] : args;
	}

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String table, SQLiteQuery query) {
		// Bind positions start at 1; bindObjectToProgram picks the bind type from each value's
		// runtime type.
		for (int i = 0; i < args.length; i++) DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
		return new SQLiteCursor(driver, table, query);
	}
}
