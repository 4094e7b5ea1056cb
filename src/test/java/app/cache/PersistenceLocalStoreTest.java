/*
 * Tests the local persistence layer on an in-memory SQLite database. The schema tests run
 * migrations from empty and from a partly built database, then read the backfilled columns and
 * rows with raw SQL. Other tests cover the in-memory remote document cache with its index manager,
 * the two-sided reference set, bundle metadata and named queries in both the memory and SQLite
 * stores, index backfilling within a document budget, the one-off overlay migration, and
 * StateCell's update rules. The raw inserts depend on exact column order, so they must change
 * along with the schema.
 */
package app.cache;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.bridge2.MethodChannelHandler;
import app.bundle.BundledQuery;
import app.bundle.NamedQuery;
import app.collection.ImmutableSortedSet;
import app.encoding.PathCodec;
import app.flow.StateCell;
import app.local.DocumentReference;
import app.local.MigrationTask;
import app.local.SQLitePersistence;
import app.model.DatabaseRef;
import app.model.DocumentCollections;
import app.model.ObjectData;
import app.model.ResourcePath;
import app.mutation.MutationBatchData;
import app.platform.RemoteCodec;
import app.querycontext.QueryContext;
import app.state.*;
import index.LocalIndexManager;
import java.util.*;
import local.BundleMetadata;
import model.*;
import mutation.Mutation;
import mutation.PatchMutation;
import mutation.Precondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import time.Timestamp;

@RunWith(RobolectricTestRunner.class)
public class PersistenceLocalStoreTest {
	/**
	 * A null path gives a private in-memory database, and each test gets a fresh one because JUnit
	 * makes a new instance per test.
	 */
	final SQLiteDatabase db = SQLiteDatabase.create(null);
	final MethodChannelHandler serializer = new MethodChannelHandler(new RemoteCodec(new DatabaseRef("p", "d")), 0);

	static DocumentKey key(String path) { return new DocumentKey(ResourcePath.fromString(path)); }
	static SnapshotVersion version(long seconds) { return new SnapshotVersion(new Timestamp(seconds, 0)); }
	static MutableDocument doc(String path, long seconds) {
		return new MutableDocument(key(path)).convertToFound(version(seconds), ObjectData.fromFields(Collections.singletonMap("v", path)));
	}
	long count(String sql, String... args) { return DatabaseUtils.longForQuery(db, sql, args); }
	/**
	 * Paths are stored in this encoded form, so raw SQL must compare against it instead of the
	 * plain path string.
	 */
	String enc(String path) { return PathCodec.encode(ResourcePath.fromString(path)); }

	@Test
	public void newDatabaseGetsEveryTableAtVersion17() {
		LocalStore schema = new LocalStore(8, db, serializer);
		// Starting from 0 runs every migration on an empty database.
		schema.runMigrations(0);
		for (String t : "mutation_queues mutations document_mutations targets target_globals target_documents remote_documents collection_parents bundles named_queries document_overlays data_migrations index_configuration index_state index_entries globals".split(" "))
			assertTrue(t, schema.tableExists(t));
		assertTrue(schema.hasColumn("remote_documents", "path_length") && schema.hasColumn("target_documents", "sequence_number"));
		// A new database is expected to queue the overlay build exactly once through a marker row.
		assertEquals(1, count("SELECT COUNT(*) FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS"));
	}

	@Test
	public void olderDatabaseIsBackfilled() {
		LocalStore schema = new LocalStore(8, db, serializer);
		// These tasks lay down only the tables the raw inserts below need, and runMigrations(3)
		// then upgrades from that state.
		for (int kind : new int[] {1, 3, 6}) new MigrationTask(schema, kind).run();
		db.execSQL("INSERT INTO remote_documents (path) VALUES (?)", new Object[] {enc("rooms/r1/messages/m1")});
		// With the queue's value set to 2, the upgrade is expected to keep only one of the three
		// batches inserted next.
		db.execSQL("INSERT INTO mutation_queues VALUES (?, ?, NULL)", new Object[] {"u", 2});
		for (int batch = 1; batch <= 3; batch++) db.execSQL("INSERT INTO mutations VALUES (?, ?, NULL)", new Object[] {"u", batch});
		Target target = new Query(ResourcePath.fromString("rooms"), null).toTarget();
		// Only the proto is written, so canonical_id must be filled in by the upgrade from the
		// decoded target's toString().
		db.execSQL("INSERT INTO targets (target_id, target_proto) VALUES (?, ?)", new Object[] {1, serializer.encodeTarget(new LocalStore(target, 1, 0,
				app.store.QueryPurpose.LISTEN, version(1), version(1), null, null)).e()});
		schema.runMigrations(3);
		assertEquals(target.toString(), DatabaseUtils.stringForQuery(db, "SELECT canonical_id FROM targets", null));
		assertEquals(1, count("SELECT COUNT(*) FROM mutations"));
		assertEquals(1, count("SELECT COUNT(*) FROM target_documents WHERE target_id = ?", "0"));
		// rooms/r1/messages/m1 has four segments, so the backfilled path_length is 4.
		assertEquals(4, count("SELECT path_length FROM remote_documents"));
		// The document's collection is messages, and its parent is the encoded rooms/r1.
		assertEquals(1, count("SELECT COUNT(*) FROM collection_parents WHERE collection_id = ? AND parent = ?", "messages", enc("rooms/r1")));
	}

	@Test
	public void halfPresentTablesAreRefused() {
		LocalStore schema = new LocalStore(8, db, serializer);
		new MigrationTask(schema, 4).run();
		try {
			// Task 4 has already created data_migrations but not globals, and a half-present set
			// must throw instead of running the task.
			schema.runMigrationIfAbsent(new String[] {"data_migrations", "globals"}, new MigrationTask(schema, 5));
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Expected all of [data_migrations, globals] to either exist or not, but data_migrations exists and globals does not", e.getMessage());
		}
	}

	@Test
	public void memoryRemoteDocumentCache() {
		LocalStore cache = new LocalStore(11, DocumentCollections.EMPTY_DOCUMENT_MAP, null);
		// Adding a document before an index manager is set is an assertion failure.
		assertThrows(AssertionError.class, () -> cache.addDocument(doc("rooms/a", 1), version(1)));
		LocalIndexManager indexManager = new SQLitePersistence(db, serializer).indexManager;
		cache.setIndexManager(indexManager);
		cache.addDocument(doc("rooms/a", 1), version(5));
		cache.addDocument(doc("rooms/b", 1), version(6));
		cache.addDocument(doc("rooms/a/m/x", 1), version(7));
		assertEquals(version(5), cache.get(key("rooms/a")).readTime);
		// A key that was never added comes back as a document that is not found, not as null.
		assertFalse(cache.get(key("rooms/z")).isFoundDocument());
		// The offset comes from a's read time of 5, so only b (read at 6) matches; rooms/a/m/x is
		// in another collection and is left out.
		Map hits = cache.getDocumentsMatchingQuery(new Query(ResourcePath.fromString("rooms"), null),
				IndexOffset.fromDocument(cache.get(key("rooms/a"))), new HashSet(), new QueryContext());
		assertEquals(Collections.singleton(key("rooms/b")), hits.keySet());
		// Adding rooms/a/m/x is expected to leave its collection group m as the next one to index.
		assertEquals("m", indexManager.nextCollectionGroupToUpdate());
		indexManager.entries.put(key("rooms/a"), version(5));
		cache.removeAll(new ArrayList(Arrays.asList(key("rooms/a"))));
		assertFalse(((MutableDocument) cache.getAll(Arrays.asList(key("rooms/a"))).get(key("rooms/a"))).isFoundDocument());
		// Removal must also drop the key's index entries, not just the cached document.
		assertFalse(indexManager.entries.containsKey(key("rooms/a")));
	}

	@Test
	public void referenceSet() {
		LocalStore refs = new LocalStore(9);
		// Every reference goes into both sets, which hold the same references and answer lookups
		// by id and by key, so an insert into only one would make the two lookups disagree.
		for (Object[] r : new Object[][] {{"a/1", 1}, {"a/2", 1}, {"a/3", 2}}) {
			DocumentReference ref = new DocumentReference(key((String) r[0]), (Integer) r[1]);
			refs.primary = ((ImmutableSortedSet) refs.primary).insert(ref);
			refs.secondary = ((ImmutableSortedSet) refs.secondary).insert(ref);
		}
		// Id 1 holds a/1 and a/2, and they come back in key order.
		assertEquals(Arrays.asList(key("a/1"), key("a/2")), keys(refs.referencesForId(1)));
		assertTrue(refs.containsDocument(key("a/3")));
		// Removing id 2 returns the keys it held, and the key-side check then no longer sees a/3.
		assertEquals(Arrays.asList(key("a/3")), keys(refs.removeReferencesForId(2)));
		assertFalse(refs.containsDocument(key("a/3")));
		assertTrue(keys(refs.referencesForId(2)).isEmpty());
	}

	static List keys(ImmutableSortedSet set) {
		List out = new ArrayList();
		// Starts from the empty key, which sorts before every other key, so every element is
		// collected.
		set.iteratorFrom(DocumentKey.empty()).forEachRemaining(out::add);
		return out;
	}

	@Test
	public void bundlesRoundTripInMemoryAndSQLite() {
		// The same round trip is run against both the memory and the SQLite implementation, so
		// they must agree.
		for (LocalStore bundles : new LocalStore[] {new LocalStore(6), new SQLitePersistence(db, serializer).bundles}) {
			bundles.saveBundleMetadata(new BundleMetadata("b1", 1, new SnapshotVersion(new Timestamp(12, 500)), 3, 99L));
			BundleMetadata m = bundles.getBundleMetadata("b1");
			// The nanos of the create time must survive the round trip.
			assertEquals(500, m.createTime.timestamp.nanos);
			assertEquals(99L, m.totalBytes);
			Target target = new Query(ResourcePath.fromString("rooms"), null).toTarget();
			bundles.saveNamedQuery(new NamedQuery("q", new BundledQuery(target, 2), version(4)));
			NamedQuery q = bundles.getNamedQuery("q");
			assertEquals(target, q.bundledQuery.target);
			assertEquals(2, q.bundledQuery.limitType);
			assertEquals(version(4), q.readTime);
			assertNull(bundles.getBundleMetadata("none"));
		}
	}

	@Test
	public void backfillIndexesGroupsWithinBudget() {
		SQLitePersistence persistence = new SQLitePersistence(db, serializer);
		for (int i = 1; i <= 3; i++) persistence.remoteDocuments.addDocument(doc("rooms/r" + i, 1), version(10 + i));
		// Budget of 2: with read times 11, 12 and 13, the first run indexes r1 and r2, the next
		// run indexes r3, and the third finds nothing left.
		CallbackDispatcher backfill = new CallbackDispatcher(new index.IndexBackfiller(persistence,
				persistence.backfiller.indexManagerSupplier, persistence.backfiller.documentsViewSupplier, 2), 5);
		assertEquals(2, backfill.get());
		// The group's offset stops at the last document indexed, r2.
		assertEquals(key("rooms/r2"), persistence.indexManager.minOffset("rooms").documentKey);
		assertEquals(1, persistence.backfiller.backfill());
		assertEquals(3, persistence.indexManager.entries.size());
		assertEquals(0, persistence.backfiller.backfill());
		// More parents of one group than SQLite's 500 terms of a compound SELECT; the next group still gets its turn.
		for (int i = 1; i <= 600; i++) persistence.remoteDocuments.addDocument(doc("rooms/r" + i + "/messages/m", 1), version(20));
		persistence.remoteDocuments.addDocument(doc("users/u1", 1), version(30));
		backfill = new CallbackDispatcher(new index.IndexBackfiller(persistence,
				persistence.backfiller.indexManagerSupplier, persistence.backfiller.documentsViewSupplier, 50), 5);
		assertEquals(50, backfill.get());
		// Keys sort segment by segment as strings: r1, r10, r100 to r109, r11, r110 to r119, r12,
		// r120 to r129, r13, r130 to r139, r14, r140, r141, r142, so the 50th document is under
		// r143.
		assertEquals(key("rooms/r143/messages/m"), persistence.indexManager.minOffset("messages").documentKey);
		assertEquals(50, backfill.get());
		assertTrue(persistence.indexManager.entries.containsKey(key("users/u1")));
	}

	@Test
	public void overlayMigrationBuildsOverlaysOnce() {
		SQLitePersistence persistence = new SQLitePersistence(db, serializer);
		// Two batches on the same document: a set of v, then a patch of w that requires the
		// document to exist.
		Mutation set = new Mutation(key("rooms/r1"), ObjectData.fromFields(Collections.singletonMap("v", "one")), Precondition.NONE, new ArrayList<>());
		Mutation patch = new PatchMutation(key("rooms/r1"), ObjectData.fromFields(Collections.singletonMap("w", 2L)), Arrays.asList("w"),
				Precondition.exists(true), new ArrayList<>());
		for (Mutation write : new Mutation[] {set, patch}) {
			int id = write == set ? 7 : 8;
			byte[] batch = serializer.encodeMutationBatch(new MutationBatchData(id, new Timestamp(1, 0), new ArrayList<>(), Arrays.asList(write))).e();
			// Rows are written under the empty user id with the batch id and the serialized batch,
			// bypassing the mutation queue.
			db.execSQL("INSERT INTO mutations VALUES (?, ?, ?)", new Object[] {"", id, batch});
		}
		// The marker row is what makes the overlay task do its work.
		db.execSQL("INSERT INTO data_migrations VALUES (?)", new Object[] {"BUILD_OVERLAYS"});
		new MethodChannelHandler(persistence, 6).run();
		// The task deletes its marker once it has run, so it does not run again.
		assertEquals(0, count("SELECT COUNT(*) FROM data_migrations"));
		// The overlay records the highest batch applied to the document, 8.
		assertEquals(8, persistence.overlays.getOverlay(key("rooms/r1")).largestBatchId);
		index.LocalDocumentsView view = (index.LocalDocumentsView) persistence.backfiller.documentsViewSupplier.get();
		Map overlays = new HashMap();
		view.populateOverlays(overlays, Collections.singleton(key("rooms/r1")));
		// Applying both overlays over a missing remote document gives the set's field v plus the
		// patch's field w.
		assertEquals(Map.of("v", "one", "w", 2L), ((MutableDocument) view.computeViews(persistence.remoteDocuments.getAll(Arrays.asList(key("rooms/r1"))),
				overlays, Collections.emptySet()).get(key("rooms/r1"))).data.fields);
		persistence.remoteDocuments.addDocument(doc("rooms/r1", 1), version(3));
		// A remote document added after the migration still gets indexed in the next backfill.
		assertEquals(1, persistence.backfiller.backfill());
	}

	@Test
	public void stateCellFollowsUpdateRules() {
		MethodChannelHandler store = new MethodChannelHandler(22);
		assertSame(InitialState.instance, store.getState());
		store.updateState(new LoadedState("a", 3));
		// A state with the same version (3) as the current one is ignored.
		store.updateState(new LoadedState("b", 3));
		assertEquals("a", ((LoadedState) store.getState()).value);
		store.updateState(new LoadedState("c", 4));
		store.updateState(new ClosedState(5));
		// After a ClosedState, even a newer LoadedState is ignored.
		store.updateState(new LoadedState("d", 9));
		assertTrue(store.getState() instanceof ClosedState);
		// A StateCell built on null must throw UnmatchedBranchException on update instead of
		// accepting the state.
		assertThrows(app.errors.UnmatchedBranchException.class,
				() -> new MethodChannelHandler(new StateCell(null), 22).updateState(new LoadedState("x", 1)));
	}
}
