/*
 * Handles one row of a migration query by kind: kind 2 deletes a user's acknowledged batches from
 * both mutation tables, while kinds 0 and 1 decode the row's stored target through the serializer
 * and write back either a re-encoded target or a new canonical id.
 */
package app.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.bridge2.MethodChannelHandler;
import app.cache.LocalStore;
import app.functional.RowConsumer;
import app.proto.StoredTarget;
import model.SnapshotVersion;

/**
 * One row step of the schema store (primary: database, secondary: serializer). Kind 2 takes
 * (uid, last_acknowledged_batch_id) and drops the acknowledged batches. Kinds 0 and 1 take
 * (target_id, target_proto): 0 clears the stored last limbo-free version, 1 rewrites canonical_id
 * (a target's string form names it uniquely).
 */
public final class RowMigration implements RowConsumer {
	private final LocalStore schema;
	private final int kind;

	public RowMigration(LocalStore schema, int kind) {
		this.schema = schema;
		this.kind = kind;
	}

	@Override
	public void accept(Cursor row) {
		SQLiteDatabase db = (SQLiteDatabase) schema.primary;
		if (kind == 2) {
			// Column 0 is the uid and column 1 the last acknowledged batch id; the same args array
			// serves both deletes, and <= also removes the acknowledged batch itself.
			Object[] args = {row.getString(0), row.getLong(1)};
			db.execSQL("DELETE FROM document_mutations WHERE uid = ? AND batch_id <= ?", args);
			db.execSQL("DELETE FROM mutations WHERE uid = ? AND batch_id <= ?", args);
			return;
		}
		MethodChannelHandler serializer = (MethodChannelHandler) schema.secondary;
		// Column 1 holds the serialized target proto, and column 0 the target id used in the WHERE
		// clauses below.
		LocalStore target = serializer.decodeTargetChange((StoredTarget) com.google.protobuf.a.parseFrom(row.getBlob(1)));
		if (kind == 1) {
			db.execSQL("UPDATE targets SET canonical_id = ? WHERE target_id = ?",
					new Object[] {target.target.toString(), row.getInt(0)});
		} else {
			// Every argument is copied from the decoded target except the sixth, set to
			// SnapshotVersion.NONE, and the last, set to null.
			LocalStore cleared = new LocalStore(target.target, target.targetId, target.sequenceNumber, target.purpose,
					target.snapshotVersion, SnapshotVersion.NONE, target.resumeToken, null);
			db.execSQL("UPDATE targets SET target_proto = ? WHERE target_id = ?",
					new Object[] {serializer.encodeTarget(cleared).e(), row.getInt(0)});
		}
	}
}
