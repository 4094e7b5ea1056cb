/*
 * Runs one schema step chosen by kind: run() takes that step's CREATE TABLE statements and
 * executes them in order on the SQLite database that the schema store holds as its primary. The
 * task opens no database itself, so the LocalStore must already hold an SQLiteDatabase there, or
 * the cast in run() fails with ClassCastException.
 */
package app.local;

import android.database.sqlite.SQLiteDatabase;

import app.cache.LocalStore;

/** Creates the tables of one schema step on the schema store's database (its primary). */
public final class MigrationTask implements Runnable {
	/**
	 * Indexed by kind, 0 to 8; each composite primary key is also the table's uniqueness rule,
	 * e.g. a mutation row is unique per uid and batch_id, and index_state keeps one row per
	 * index_id.
	 */
	private static final String[][] STEPS = {
		// 0: collection ids and the parent paths they occur under
		{"CREATE TABLE collection_parents (collection_id TEXT, parent TEXT, PRIMARY KEY(collection_id, parent))"},
		// 1: mutation queues
		{"CREATE TABLE mutation_queues (uid TEXT PRIMARY KEY, last_acknowledged_batch_id INTEGER, last_stream_token BLOB)",
		 "CREATE TABLE mutations (uid TEXT, batch_id INTEGER, mutations BLOB, PRIMARY KEY (uid, batch_id))",
		 "CREATE TABLE document_mutations (uid TEXT, path TEXT, batch_id INTEGER, PRIMARY KEY (uid, path, batch_id))"},
		// 2: field indexes, their backfill state and their entries
		{"CREATE TABLE index_configuration (index_id INTEGER PRIMARY KEY, collection_group TEXT, index_proto BLOB)",
		 "CREATE TABLE index_state (index_id INTEGER, sequence_number INTEGER, read_time_seconds INTEGER, read_time_nanos INTEGER, document_key TEXT, largest_batch_id INTEGER, PRIMARY KEY (index_id))",
		 "CREATE TABLE index_entries (index_id INTEGER, directional_value BLOB, document_key TEXT, PRIMARY KEY (index_id, directional_value, document_key))"},
		// 3: targets
		{"CREATE TABLE targets (target_id INTEGER PRIMARY KEY, canonical_id TEXT, snapshot_version_seconds INTEGER, snapshot_version_nanos INTEGER, resume_token BLOB, last_listen_sequence_number INTEGER, target_proto BLOB)",
		 "CREATE TABLE target_globals (highest_target_id INTEGER, highest_listen_sequence_number INTEGER, last_remote_snapshot_version_seconds INTEGER, last_remote_snapshot_version_nanos INTEGER)",
		 "CREATE TABLE target_documents (target_id INTEGER, path TEXT, PRIMARY KEY (target_id, path))"},
		// 4: data migrations still to run
		{"CREATE TABLE data_migrations (migration_name TEXT PRIMARY KEY)"},
		// 5: named global values
		{"CREATE TABLE globals (name TEXT PRIMARY KEY, value BLOB)"},
		// 6: remote documents (read times and path length are added by later steps)
		{"CREATE TABLE remote_documents (path TEXT PRIMARY KEY, contents BLOB)"},
		// 7: bundles
		{"CREATE TABLE bundles (bundle_id TEXT PRIMARY KEY, schema_version INTEGER, create_time_seconds INTEGER, create_time_nanos INTEGER, total_documents INTEGER, total_bytes INTEGER)",
		 "CREATE TABLE named_queries (name TEXT PRIMARY KEY, read_time_seconds INTEGER, read_time_nanos INTEGER, bundled_query_proto BLOB)"},
		// 8: document overlays
		{"CREATE TABLE document_overlays (uid TEXT, collection_path TEXT, document_id TEXT, collection_group TEXT, largest_batch_id INTEGER, overlay_mutation BLOB, PRIMARY KEY (uid, collection_path, document_id))"},
	};

	private final LocalStore schema;
	/**
	 * Selects the STEPS row; a value outside 0 to 8 makes run() throw
	 * ArrayIndexOutOfBoundsException before any SQL runs.
	 */
	private final int kind;

	public MigrationTask(LocalStore schema, int kind) {
		this.schema = schema;
		this.kind = kind;
	}

	@Override
	public void run() {
		// Plain CREATE TABLE fails with an SQLException when the table already exists, so each
		// step can run only once per database; statements already executed in the step stay unless
		// the caller's transaction rolls back.
		for (String sql : STEPS[kind]) ((SQLiteDatabase) schema.primary).execSQL(sql);
	}
}
