/*
 * Runs one SQL query through SQLiteDatabase.rawQueryWithFactory, with the arguments bound by a
 * cursor factory, and either visits every row or maps only the first. The no-argument constructor
 * leaves db and sql null, so such an instance can only use the pending queue.
 */
package app.sql;

import java.util.concurrent.ConcurrentLinkedQueue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.functional.RowConsumer;
import app.local.BindingCursorFactory;
import functions.Mapper;

/**
 * Two roles. Made with a database and SQL it is one query: bind the arguments, then read the
 * rows. Made with no arguments it is the settings channel's queue of sent configurations, kept in
 * pending.
 */
public final class QueryRunner {
	public final ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();
	private final SQLiteDatabase db;
	private final String sql;
	private Object[] args;

	public QueryRunner() {
		this(null, null);
	}

	public QueryRunner(SQLiteDatabase db, String sql) {
		this.db = db;
		this.sql = sql;
	}

	public QueryRunner binding(Object... args) {
		// Keeps the array as given. binding must be called before forEach or firstValue, because
		// start reads args.
		this.args = args;
		return this;
	}

	private Cursor start() {
		// The selection args and table are null because the factory does the binding.
		return db.rawQueryWithFactory(new BindingCursorFactory(args, 0), sql, null, null);
	}

	public void forEach(RowConsumer consumer) {
		// try-with-resources closes the cursor even when the consumer throws.
		try (Cursor cursor = start()) {
			while (cursor.moveToNext()) consumer.accept(cursor);
		}
	}

	/** The mapped first row, or null when there is none. */
	public Object firstValue(Mapper mapper) {
		try (Cursor cursor = start()) {
			return cursor.moveToFirst() ? mapper.apply(cursor) : null;
		}
	}
}
