/*
 * Callback handed a Cursor for one row; RowMigration implements it to migrate rows.
 */
package app.functional;

import android.database.Cursor;

public interface RowConsumer {
	void accept(Cursor row);
}
