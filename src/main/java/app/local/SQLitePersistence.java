/*
 * Builds the SQLite-backed store: the constructor upgrades an older schema inside one transaction,
 * then wires the index manager, remote document cache, overlays, bundles and backfiller in
 * dependency order. query and execute give other classes direct SQL access, and runTraced wraps
 * work in a transaction and logs its duration.
 */
package app.local;

import android.database.sqlite.SQLiteDatabase;

import app.bridge2.MethodChannelHandler;
import app.cache.LocalStore;
import app.core.Diagnostics;
import app.sql.QueryRunner;
import app.store.TraceRunner;
import functions.Provider;
import index.IndexBackfiller;
import index.LocalDocumentsView;
import index.OverlayCache;
import index.LocalIndexManager;

/**
 * The local store on one SQLite database. Opening brings the schema to version 17 and runs the
 * pending overlay migration. serializer is the MethodChannelHandler whose delegate is the
 * RemoteCodec.
 */
public final class SQLitePersistence implements TraceRunner {
	public final SQLiteDatabase db;
	public final MethodChannelHandler serializer;
	public final LocalIndexManager indexManager;
	public final SQLiteRemoteDocumentCache remoteDocuments;
	public final OverlayCache overlays;
	/** Bundle and named-query cache over the bundles tables (any LocalStore kind but 6). */
	public final LocalStore bundles;
	public final IndexBackfiller backfiller;

	public SQLitePersistence(SQLiteDatabase db, MethodChannelHandler serializer) {
		this.db = db;
		this.serializer = serializer;
		// A database already at version 17 or newer skips the upgrade.
		int version = db.getVersion();
		if (version < 17) {
			runTraced("Migrate schema", () -> {
				new LocalStore(8, db, serializer).runMigrations(version);
				// Setting the version inside the same transaction means a failed step leaves both
				// the tables and the version unchanged.
				db.setVersion(17);
			});
		}
		new MethodChannelHandler(this, 6).run();
		indexManager = new LocalIndexManager(this);
		remoteDocuments = new SQLiteRemoteDocumentCache(this);
		// Must happen before any addDocument or removeAll, which assert that the index manager is
		// set.
		remoteDocuments.setIndexManager(indexManager);
		overlays = new OverlayCache(this, "");
		bundles = new LocalStore(5, this, serializer);
		// The suppliers defer reading indexManager and building a documents view until the
		// backfiller calls them.
		backfiller = new IndexBackfiller(this, () -> indexManager,
				() -> new LocalDocumentsView(remoteDocuments, overlays), 50);
	}

	public QueryRunner query(String sql) {
		return new QueryRunner(db, sql);
	}

	public void execute(String sql, Object... args) {
		db.execSQL(sql, args);
	}

	/** Runs work in one transaction, which is rolled back if work throws. */
	@Override
	public Object runTraced(String label, Provider work) {
		long start = System.currentTimeMillis();
		db.beginTransaction();
		try {
			Object result = work.get();
			// Reached only if work returns; on a throw, endTransaction rolls back, and the timing
			// is logged either way.
			db.setTransactionSuccessful();
			return result;
		} finally {
			db.endTransaction();
			Diagnostics.log(1, "SQLitePersistence", "%s took %s milliseconds", label, System.currentTimeMillis() - start);
		}
	}
}
