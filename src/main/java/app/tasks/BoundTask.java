/*
 * Serves two callback roles selected by kind. apply turns a named_queries cursor row into a
 * NamedQuery by decoding the stored bundled query and read time, and onImageAvailable forwards
 * image callbacks to the listener in value.
 */
package app.tasks;

import android.database.Cursor;

import app.bundle.BundledQuery;
import app.bundle.NamedQuery;
import app.cache.LocalStore;
import app.imaging.ImageAvailableListener;
import app.imaging.ImageReaderProxy;
import app.platform.RemoteCodec;
import app.proto.BundledQueryProto;
import app.proto.LimitType;
import functions.Mapper;
import model.SnapshotVersion;
import time.Timestamp;

/**
 * Kind 8 maps a named_queries row (read_time_seconds, read_time_nanos, bundled_query_proto) to the
 * NamedQuery called value. Kind 10 hands each image-available call to the listener in value, with
 * the reader store in place of the reader it wraps.
 */
public final class BoundTask implements Mapper, ImageAvailableListener {
	public final int kind;
	public final LocalStore store;
	public final Object value;

	public BoundTask(int kind, LocalStore store, Object value) {
		this.kind = kind;
		this.store = store;
		this.value = value;
	}

	@Override
	public Object apply(Object item) {
		Cursor row = (Cursor) item;
		// Column 2 is the bundled_query_proto blob.
		BundledQueryProto proto = (BundledQueryProto) com.google.protobuf.a.parseFrom(row.getBlob(2));
		// The parent is decoded with RemoteCodec's static decoder, so it is not compared with any
		// database. A FIRST limit maps to 1 and any other limit type maps to 2.
		BundledQuery query = new BundledQuery(RemoteCodec.decodeQueryTarget(proto.parent(), proto.structuredQuery()),
				proto.limitType() == LimitType.FIRST ? 1 : 2);
		// Columns 0 and 1 give the read time's seconds and nanos; value is the query name, so it
		// must be a String.
		return new NamedQuery((String) value, query, new SnapshotVersion(new Timestamp(row.getLong(0), row.getInt(1))));
	}

	/**
	 * The reader argument is dropped and store is passed in its place; value must be an
	 * ImageAvailableListener.
	 */
	@Override
	public void onImageAvailable(ImageReaderProxy reader) {
		((ImageAvailableListener) value).onImageAvailable(store);
	}
}
