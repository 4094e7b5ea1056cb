/*
 * Packs many unrelated roles into one class, chosen by kind, with primary and secondary holding
 * whatever objects that role needs. The roles cover platform channel setup and decoding of
 * platform messages, method and message channel dispatch through onMessage and reply, an in-memory
 * document cache over a sorted map, a document reference set kept in two orders, SQLite schema
 * migration plus bundle and named query storage, and a camera repository. They also include an
 * image reader wrapper that tags the next image with a pending capture request, future callbacks
 * for capture and surface flows, an in-app review request and ad ping handling. Several methods
 * replace primary or secondary with new collections, so each instance must only be driven through
 * the methods that match the kind it was built with. For the document cache, setIndexManager must
 * run before addDocument or removeAll, whose hard asserts fail otherwise.
 */
package app.cache;

import app.ads.AdsLog;
import app.ads.PingTask;
import app.ads.TaskResult;

import app.adsutil.AdListenerBridge;
import app.adsutil.PingRequest;

import app.bridge.PluginHandler;
import app.bridge2.MethodChannelHandler;

import app.builders.StringBuilders;

import local.BundleMetadata;
import app.bundle.BundledQuery;
import app.bundle.NamedQuery;

import app.camera.CameraUnavailableException;
import app.camera.ImageCaptureException;
import app.camera.ImageProxy;
import app.camera.InitializationException;
import app.camera.OperationCanceledException;
import app.camera.Preconditions;
import app.camera.SettableImageProxy;
import app.camera.SurfaceResult;

import app.capture.CaptureError;
import app.capture.CaptureNode;
import app.capture.CaptureRequest;
import app.capture.CaptureTracker;
import app.capture.ProcessingRequest;

import app.channel.BinaryMessageHandler;
import app.channel.JsonMethodCodec;
import app.channel.MessageCodec;
import app.channel.MessageHandler;
import app.channel.MethodCallHandler;
import app.channel.MethodCodec;
import app.channel.Reply;
import app.channel.ReplySink;
import app.channel.StandardMethodCodec;

import app.checks.Assert;

import app.collection.ImmutableSortedMap;
import app.collection.ImmutableSortedSet;
import app.collection.SetIterator;

import app.common.CommonUtils;
import app.common.PlayLogger;

import app.completer.Completer;

import app.core.Diagnostics;
import app.core.QueryTarget;
import app.core.StructuredQuery;

import app.encoding.PathCodec;

import app.functional.RowConsumer;

import app.functions.Consumer;

import app.futures.FutureCallback;

import app.imageinfo.CameraImageInfo;

import app.imaging.CaptureStage;
import app.imaging.ImageAvailableListener;
import app.imaging.ImageReaderProxy;
import app.imaging.TagBundle;
import app.platform.RemoteCodec;

import app.keyboard.KeyboardManager;

import app.keys.KeyEmbedderResponder;

import app.listenable.CancellableFuture;

import app.local.BinaryMessenger;
import app.local.BindingCursorFactory;
import app.local.DocumentReference;
import index.IndexManager;
import app.local.MigrationTask;
import app.local.ParentIndexWriter;
import app.local.RemoteDocumentCache;
import app.local.RowMigration;
import app.local.SQLitePersistence;

import app.memory.CollectionParentCache;

import app.metadata.CaptureMetadata;

import app.model.BasePath;
import app.model.DocumentCollections;
import model.DocumentKey;
import model.IndexOffset;
import model.MutableDocument;
import app.model.ResourcePath;
import model.SnapshotVersion;

import app.output.Metadata;

import app.platform.ChannelResult;
import app.platform.ConfigSnapshot;
import app.platform.SystemChromeStyle;
import app.platform.SystemUiOverlay;

import app.playcore.ServiceConnector;
import app.playcore.ServiceRequest;

import app.proto.BundledQueryProto;
import app.proto.LimitType;

import app.querycontext.QueryContext;

import app.reply.BinaryReply;

import app.review.RequestReviewTask;
import app.review.ReviewClient;
import app.review.ReviewException;

import app.reviewcodes.ReviewErrors;

import app.sql.QueryRunner;

import app.strings.StringJoin;

import app.support.CameraFactory;
import app.support.EnumValues;

import app.tasks.BoundTask;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.Surface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.zzapf;
import com.google.android.gms.internal.ads.zzapk;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 多用途对象：kind 决定 primary / secondary 的含义 */
public final class LocalStore implements
	zzapf, FutureCallback, Reply, BinaryMessageHandler,
	MethodCallHandler, RemoteDocumentCache, ImageReaderProxy, PingTask
{
	/**
	 * Fixed at construction; reply, onSuccess, onFailure, onMessage, toString and the bundle and
	 * named query methods switch on it, while most other methods assume a kind by casting primary
	 * and secondary directly.
	 */
	public final int kind;
	/**
	 * Its type depends on kind; methods over immutable collections store each insert or remove
	 * result back here, so the object held changes over the instance's life.
	 */
	public Object primary;
	public Object secondary;
	// Target data: the fields the Kotlin serializer reads and writes for a persisted target.
	public Target target;
	public int targetId;
	public long sequenceNumber;
	public app.store.QueryPurpose purpose;
	public SnapshotVersion snapshotVersion;
	public SnapshotVersion limboFreeVersion;
	public Object resumeToken;

	/** A persisted query target; expectedCount is not kept. */
	public LocalStore(Target target, int targetId, long sequenceNumber, app.store.QueryPurpose purpose,
			SnapshotVersion snapshotVersion, SnapshotVersion limboFreeVersion, Object resumeToken, Integer expectedCount)
	{
		// Target data uses only the named fields; primary and secondary stay null for this kind.
		kind = 0;
		this.target = target;
		this.targetId = targetId;
		this.sequenceNumber = sequenceNumber;
		this.purpose = purpose;
		this.snapshotVersion = snapshotVersion;
		this.limboFreeVersion = limboFreeVersion;
		this.resumeToken = resumeToken;
	}

	/** As a method call: the method name. */
	public Object getName()
	{
		// Filled by a method codec when a call is decoded; onMethodCall reads the same field
		// directly as the method name.
		return primary;
	}

	/** As a method call: the arguments. */
	public Object getPayload()
	{
		return secondary;
	}

	/** 应用内评价请求 */
	public LocalStore(ReviewClient client)
	{
		kind = 1;
		// The main-looper handler is only stored; requestInAppReview reads just primary.
		secondary = new Handler(Looper.getMainLooper());
		primary = client;
	}

	public LocalStore(MethodChannelHandler api)
	{
		// onMethodCall returns primary as the keyboard state; it starts as an empty map so a call
		// made without a keyboard manager still gets a map back.
		kind = 12;
		secondary = api;
		primary = new HashMap<>();
	}

	/**
	 * No checks are made, so the objects passed must match the casts the chosen kind's methods
	 * perform, or a ClassCastException appears later at first use.
	 */
	public LocalStore(int m, Object first, Object second)
	{
		kind = m;
		primary = first;
		secondary = second;
	}

	/**
	 * The parameters are stored crosswise: the message store goes to secondary and the reply sink
	 * to primary. unused is ignored.
	 */
	public LocalStore(Object messageStore, Object replySink, int storeKind, boolean unused)
	{
		// onMessage builds kind 25 this way from itself and the BinaryReply; reply then encodes
		// through the codec of the channel held in the outer store's secondary.
		kind = storeKind;
		secondary = messageStore;
		primary = replySink;
	}

	public LocalStore(SourceHandle o)
	{
		// Only primary is set; secondary stays null.
		kind = 21;
		primary = o;
	}

	/** 注册平台通道 */
	public LocalStore(BinaryMessenger m, int kreg)
	{
		// kreg doubles as the kind and as the channel choice: 14 registers "flutter/platform" with
		// the JSON codec, 15 "flutter/platform_views" with the standard codec, 18
		// "flutter/textinput" with JSON, and any other value "flutter/localization" with JSON.
		// Each branch gives its handler this store and keeps the channel in primary.
		kind = kreg;
		switch(kreg)
		{
			case 14: { ChannelCallHandler handler = new ChannelCallHandler(this, 9); PluginHandler channel = new PluginHandler(m, "flutter/platform", JsonMethodCodec.INSTANCE, null, 3); primary = channel; channel.setPigeonCallback(handler); return; }
			case 15: { MethodChannelHandler handler = new MethodChannelHandler(this, 13); PluginHandler channel = new PluginHandler(m, "flutter/platform_views", StandardMethodCodec.INSTANCE, null, 3); primary = channel; channel.setPigeonCallback(handler); return; }
			case 18: { MethodChannelHandler handler = new MethodChannelHandler(this, 17); PluginHandler channel = new PluginHandler(m, "flutter/textinput", JsonMethodCodec.INSTANCE, null, 3); primary = channel; channel.setPigeonCallback(handler); return; }
			default: { ChannelCallHandler handler = new ChannelCallHandler(this, 7); PluginHandler channel = new PluginHandler(m, "flutter/localization", JsonMethodCodec.INSTANCE, null, 3); primary = channel; channel.setPigeonCallback(handler); return; }
		}
	}

	public LocalStore(BinaryMessenger m, PackageManager packageManager)
	{
		kind = 16;
		// Unlike the other channel constructor, the channel is registered but not kept; only the
		// package manager is stored.
		ChannelCallHandler handler = new ChannelCallHandler(this, 10);
		primary = packageManager;
		new PluginHandler(m, "flutter/processtext", StandardMethodCodec.INSTANCE, null, 3).setPigeonCallback(handler);
	}

	public LocalStore(File file)
	{
		// Output file options: toString prints the file and the metadata built here.
		kind = 2;
		primary = file;
		secondary = new Metadata(1);
	}

	public LocalStore(int m)
	{
		kind = m;
		// Kind 9 gets two empty reference sets, primary ordered by key and secondary by target;
		// kind 29 gets a lock object and an insertion-ordered camera map; kind 7 leaves both null;
		// any other kind, such as 6 for bundle storage, gets two empty hash maps.
		switch(kind)
		{
			case 7: return;
			case 9: primary = new ImmutableSortedSet(Collections.emptyList(), DocumentReference.BY_KEY); secondary = new ImmutableSortedSet(Collections.emptyList(), DocumentReference.BY_TARGET); return;
			case 29: primary = new Object(); secondary = new LinkedHashMap<>(); return;
			default: primary = new HashMap<>(); secondary = new HashMap<>(); return;
		}
	}

	/** 解析首选屏幕方向列表，返回对应的方向值 */
	public static int decodePreferredOrientations(LocalStore store, JSONArray array)
	{
		try
		{
			// Starts as the value returned when the mask holds only bit 2; the other single-bit
			// cases return directly or reach the reassignment below.
			int result = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			int index = 0;
			int orientations = 0;
			// Records the mask after the first recognised entry, so it holds that entry's single
			// bit and later decides the tie between mixed selections.
			int first = 0;
			outer:
			while (index < array.length())
			{
				String value = array.getString(index);
				for (int orientation : EnumValues.values(4))
				{
					String name;
					if (orientation != 1)
					{
						if (orientation != 2)
						{
							if (orientation != 3)
							{
								if (orientation != 4)
								{
									throw null;
								}
								name = "DeviceOrientation.landscapeRight";
							} else
							{
								name = "DeviceOrientation.landscapeLeft";
							}
						} else
						{
							name = "DeviceOrientation.portraitDown";
						}
					} else
					{
						name = "DeviceOrientation.portraitUp";
					}
					if (name.equals(value))
					{
						// Each matched ordinal sets one bit: 0 gives 1, 1 gives 4, 2 gives 2 and 3
						// gives 8. Repeating a name ORs the same bit again, so duplicates do not
						// change the mask.
						int ordinal = EnumValues.ordinal(orientation);
						if (ordinal != 0)
						{
							if (ordinal != 1)
							{
								if (ordinal != 2)
								{
									if (ordinal == 3) orientations |= 8;
								} else orientations |= 2;
							} else orientations |= 4;
						} else orientations |= 1;
						if (first == 0) first = orientations;
						index++;
						continue outer;
					}
				}
				// Reached only when no orientation name equals the entry; sneakyThrow lets this
				// checked exception escape a method that declares none.
				throw new NoSuchFieldException(EnumValues.concat("No such DeviceOrientation: ", value));
			}
			// Worked examples: an empty array leaves mask 0 and gives UNSPECIFIED; bits 4 then 1
			// give mask 5 and USER_PORTRAIT; bits 2 then 4 give mask 6, a mixed case, and first is
			// 2 so the result is LANDSCAPE.
			if (orientations != 0)
			{
				switch (orientations)
				{
					case 2:
						return result;
					case 3:
					case 6:
					case 7:
					case 9:
					case 12:
					case 13:
					case 14:
						// Mixed masks fall back to the first listed orientation: first 2 gives
						// LANDSCAPE, 4 breaks out to REVERSE_PORTRAIT, 8 gives REVERSE_LANDSCAPE
						// and anything else PORTRAIT.
						if (first != 2)
						{
							if (first != 4)
							{
								if (first != 8) return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
								return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							}
							break;
						}
						return result;
					case 4:
						break;
					case 5:
						return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
					case 8:
						return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					case 10:
						return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
					case 11:
						return ActivityInfo.SCREEN_ORIENTATION_USER;
					case 15:
						return ActivityInfo.SCREEN_ORIENTATION_FULL_USER;
					default:
						return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
				// Reached after a break, either from mask 4 or from a mixed mask whose first bit
				// was 4.
				result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else
			{
				result = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			}
			return result;
		} catch (Throwable thrown) {throw sneakyThrow(thrown);}
	}

	public static ArrayList decodeSystemUiOverlays(LocalStore store, JSONArray array) throws NoSuchFieldException, JSONException
	{
		// Entries keep their input order and duplicates are kept; an unknown name throws
		// NoSuchFieldException and discards everything collected so far.
		ArrayList list = new ArrayList<>();
		int index = 0;
		outer:
		while (index < array.length())
		{
			String value = array.getString(index);
			for (SystemUiOverlay overlay : SystemUiOverlay.values())
			{
				if (overlay.encodedName.equals(value))
				{
					// Ordinal 0 adds TOP_OVERLAYS and 1 adds BOTTOM_OVERLAYS; a matched overlay
					// with any other ordinal adds nothing but still counts as recognised.
					int ordinal = overlay.ordinal();
					if (ordinal != 0)
					{
						if (ordinal == 1)
						{
							list.add(SystemUiOverlay.BOTTOM_OVERLAYS);
						}
					} else
					{
						list.add(SystemUiOverlay.TOP_OVERLAYS);
					}
					index++;
					continue outer;
				}
			}
			throw new NoSuchFieldException(EnumValues.concat("No such SystemUiOverlay: ", value));
		}
		return list;
	}

	public static int decodeSystemUiMode(LocalStore store, String encoded)
	{
		try
		{
			// Mode 4 is what a match with ordinal 3 or higher returns, since only ordinals 0, 1
			// and 2 overwrite it with 1, 2 and 3.
			int mode = 4;
			for (int value : EnumValues.values(4))
			{
				String name;
				if (value != 1)
				{
					if (value != 2)
					{
						if (value != 3)
						{
							if (value != 4)
							{
								throw null;
							}
							name = "SystemUiMode.edgeToEdge";
						} else
						{
							name = "SystemUiMode.immersiveSticky";
						}
					} else
					{
						name = "SystemUiMode.immersive";
					}
				} else
				{
					name = "SystemUiMode.leanBack";
				}
				if (name.equals(encoded))
				{
					int ordinal = EnumValues.ordinal(value);
					if (ordinal != 0)
					{
						if (ordinal != 1)
						{
							if (ordinal == 2) mode = 3;
						} else mode = 2;
					} else mode = 1;
					return mode;
				}
			}
			// No mode name equals the input, including a null input; the checked exception escapes
			// through sneakyThrow.
			throw new NoSuchFieldException(EnumValues.concat("No such SystemUiMode: ", encoded));
		} catch (Throwable thrown) {throw sneakyThrow(thrown);}
	}

	public static SystemChromeStyle decodeSystemChromeStyle(LocalStore store, JSONObject object) throws JSONException
	{
		// JSONObject.isNull is true for a missing key as well as for an explicit null, so absent
		// colours and contrast flags become null and absent brightness values become 0. A present
		// value of the wrong type throws JSONException.
		Integer statusBarColor = !object.isNull("statusBarColor") ? Integer.valueOf(object.getInt("statusBarColor")) : null;
		int statusBarIconBrightness = !object.isNull("statusBarIconBrightness") ? CommonUtils.parseBrightness(object.getString("statusBarIconBrightness")) : 0;
		Boolean statusBarContrastEnforced = !object.isNull("systemStatusBarContrastEnforced")
				? Boolean.valueOf(object.getBoolean("systemStatusBarContrastEnforced")) : null;
		Integer navigationBarColor = !object.isNull("systemNavigationBarColor")
				? Integer.valueOf(object.getInt("systemNavigationBarColor")) : null;
		int navigationBarIconBrightness = !object.isNull("systemNavigationBarIconBrightness")
				? CommonUtils.parseBrightness(object.getString("systemNavigationBarIconBrightness")) : 0;
		Integer navigationBarDividerColor = !object.isNull("systemNavigationBarDividerColor")
				? Integer.valueOf(object.getInt("systemNavigationBarDividerColor")) : null;
		Boolean navigationBarContrastEnforced = !object.isNull("systemNavigationBarContrastEnforced")
				? Boolean.valueOf(object.getBoolean("systemNavigationBarContrastEnforced")) : null;
		return new SystemChromeStyle(statusBarColor, statusBarIconBrightness, statusBarContrastEnforced, navigationBarColor,
				navigationBarIconBrightness, navigationBarDividerColor, navigationBarContrastEnforced);
	}

	public static HashMap editingStateMap(String text, int selectionBase, int selectionExtent, int composingBase, int composingExtent)
	{
		// Builds the editing-state payload with the five keys given; the ints are boxed into the
		// map as is.
		HashMap map = new HashMap<>();
		map.put("text", text);
		map.put("selectionBase", selectionBase);
		map.put("selectionExtent", selectionExtent);
		map.put("composingBase", composingBase);
		map.put("composingExtent", composingExtent);
		return map;
	}

	@Override
	public HashMap getAll(Iterable keys)
	{
		// Returns one entry per distinct key; a repeated key just overwrites its entry, and
		// missing documents map to invalid documents rather than null.
		HashMap map = new HashMap<>();
		for (DocumentKey key : (Iterable<DocumentKey>) keys)
		{
			map.put(key, get(key));
		}
		return map;
	}

	@Override
	public MutableDocument get(DocumentKey key)
	{
		MutableDocument document = (MutableDocument) ((ImmutableSortedMap) primary).get(key);
		// Absent keys yield an invalid document for that key, so callers never get null; present
		// entries go out through mutableCopy.
		return document != null ? document.mutableCopy() : MutableDocument.newInvalidDocument(key);
	}

	public ImmutableSortedSet referencesForId(int targetId)
	{
		// The scan starts at the reference for the empty key under targetId in the target-ordered
		// set and stops at the first reference with another target id. With references (5,a),
		// (5,b), (6,a), asking for 5 returns {a, b}.
		DocumentKey emptyKey = DocumentKey.empty();
		DocumentReference start = new DocumentReference(emptyKey, targetId);
		SetIterator it = ((ImmutableSortedSet) secondary).iteratorFrom(start);
		ImmutableSortedSet keys = DocumentKey.EMPTY_KEY_SET;
		while (it.source.hasNext())
		{
			DocumentReference reference = (DocumentReference) it.next();
			if (reference.targetId != targetId) break;
			keys = keys.insert(reference.key);
		}
		return keys;
	}

	public ImmutableSortedSet removeReferencesForId(int targetId)
	{
		// Same scan as referencesForId, but each reference found is also dropped from both
		// orderings so the two sets stay consistent. The iterator walks the set captured before
		// the loop while each removal result is stored back into the fields.
		DocumentKey emptyKey = DocumentKey.empty();
		DocumentReference start = new DocumentReference(emptyKey, targetId);
		SetIterator it = ((ImmutableSortedSet) secondary).iteratorFrom(start);
		ImmutableSortedSet keys = DocumentKey.EMPTY_KEY_SET;
		while (it.source.hasNext())
		{
			DocumentReference reference = (DocumentReference) it.next();
			if (reference.targetId != targetId) break;
			keys = keys.insert(reference.key);
			primary = ((ImmutableSortedSet) primary).remove(reference);
			secondary = ((ImmutableSortedSet) secondary).remove(reference);
		}
		return keys;
	}

	/**
	 * With no service connector the task fails at once with a ReviewException of code -1;
	 * otherwise a request is posted to the connector's handler and the returned task completes
	 * through the shared completion source.
	 */
	public Task requestInAppReview()
	{
		Object[] args = new Object[1];
		ReviewClient client = (ReviewClient) primary;
		args[0] = client.packageName;
		PlayLogger logger = ReviewClient.LOGGER;
		logger.info("requestInAppReview (%s)", args);
		ServiceConnector connector = client.service;
		Task task;
		if (connector == null)
		{
			Object[] noArgs = new Object[0];
			if (Log.isLoggable("PlayCore", Log.ERROR))
			{
				Log.e("PlayCore",
						PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", noArgs));
			}
			Locale locale = Locale.getDefault();
			Integer code = -1;
			HashMap names = ReviewErrors.NAMES;
			Integer key = -1;
			// The message reads "Review Error(-1): " followed by the error name and a reference
			// link only when NAMES holds key -1; otherwise the suffix is empty.
			String message = String.format(locale, "Review Error(%d): %s", code,
					!names.containsKey(key) ? ""
					: StringJoin.concat((String) names.get(key),
					" (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#",
					(String) ReviewErrors.ANCHORS.get(key), ")"));
			Status status = new Status(-1, message, null);
			task = Tasks.forException(new ReviewException(status));
		} else
		{
			TaskCompletionSource source = new TaskCompletionSource<>();
			RequestReviewTask request = new RequestReviewTask(client, source, source);
			ServiceRequest serviceRequest = new ServiceRequest(connector, source, source, request);
			connector.getHandler().post(serviceRequest);
			task = source.getTask();
		}
		return task;
	}

	@Override
	public void reply(Object s)
	{
		// Kind 17 removes the acknowledged config snapshot from the runner's pending set; other
		// kinds encode the value with the channel's message codec and send it through the reply
		// sink.
		switch(kind)
		{
			case 17: QueryRunner queue = (QueryRunner)secondary;
				queue.pending.remove((ConfigSnapshot)primary);
				if(!queue.pending.isEmpty()) Log.e("SettingsChannel","The queue becomes empty after removing config generation "+String.valueOf(((ConfigSnapshot)primary).generation));
				return;
			default: ((ReplySink)primary).send(((MessageCodec)((PluginHandler)((LocalStore)secondary).secondary).codec).encodeMessage(s));
		}
	}

	public boolean containsDocument(DocumentKey key)
	{
		// Uses the key-ordered set: iteration starts from the reference for key with target id 0,
		// and the answer is whether the first element reached carries this key, so an empty tail
		// or a different key gives false.
		ImmutableSortedSet referencesByKey = (ImmutableSortedSet)primary;
		DocumentReference start = new DocumentReference(key, 0);
		SetIterator it = referencesByKey.iteratorFrom(start);
		if(!it.source.hasNext()) return false;
		return ((DocumentReference) it.next()).key.equals(key);
	}

	@Override
	public ImageProxy acquireNextImage()
	{
		// Routed through toImageProxy so the image gets the pending capture request's tag and that
		// request is consumed.
		return toImageProxy(((ImageReaderProxy)primary).acquireNextImage());
	}

	@Override
	public void onSuccess(Object sv)
	{
		// Kind 3 completes the completer with null, kind 4 reports a surface result of code 0 for
		// the surface in secondary, kind 20 ignores success, and the default tells the tracker's
		// controller the request finished.
		switch(kind)
		{
			case 3: Preconditions.checkState(null, ((Completer)primary).set(null)); return;
			case 4: ((Consumer)primary).accept(new SurfaceResult(0, (Surface)secondary)); return;
			case 20: return;
			default: ((CaptureTracker)secondary).controller.onRequestCompleted();
		}
	}

	@Override
	public void onFailure(Throwable error)
	{
		switch(kind)
		{
			case 3:
				// A cancellation cancels the future in secondary without interrupting; any other
				// failure still completes the completer with null, so waiters are released either
				// way.
				Preconditions.checkState(null, error instanceof OperationCanceledException ? ((CancellableFuture)secondary).cancel(false) : ((Completer)primary).set(null));
				return;
			case 4:
			{
				boolean cancelled = error instanceof OperationCanceledException;
				// Only cancellation is accepted here; the surface result carries code 1 to mark
				// the unsuccessful outcome.
				Preconditions.checkState("Camera surface session should only fail with request cancellation. Instead failed due to:\n"
						+ error, cancelled);
				SurfaceResult result = new SurfaceResult(1, (Surface)secondary);
				((Consumer)primary).accept(result);
				return;
			}
			case 20:
			{
				Diagnostics.assertMainThread();
				CaptureNode node = (CaptureNode)secondary;
				CaptureRequest current = (CaptureRequest)node.currentRequest;
				// Clears state only if the failed request is still the node's current one, so a
				// late failure for an older request leaves a newer request untouched. The reader's
				// pending request is dropped too, so the next image is not tagged with it.
				if ((CaptureRequest)primary == current)
				{
					Log.d("CaptureNode", "request aborted, id=" + ((CaptureRequest)node.currentRequest).requestId);
					LocalStore reader = (LocalStore)node.readerProxy;
					if (reader != null) reader.secondary = null;
					node.currentRequest = null;
				}
				return;
			}
			default:
			{
				LocalStore request = (LocalStore)primary;
				// Aborted requests are skipped entirely, including the completion notice.
				// Otherwise the error is reported against the first capture stage's id, with
				// non-capture errors wrapped in an ImageCaptureException, and then the request is
				// marked completed.
				if (!((ProcessingRequest)request.primary).aborted)
				{
					int stageId = ((CaptureStage)((List)request.secondary).get(0)).getId();
					boolean isCaptureError = error instanceof ImageCaptureException;
					CaptureTracker tracker = (CaptureTracker)secondary;
					if (isCaptureError)
					{
						CaptureNode node = tracker.node;
						ImageCaptureException exception = (ImageCaptureException)error;
						CaptureError captureError = new CaptureError(stageId, exception);
						Diagnostics.assertMainThread();
						node.input.errorConsumer.accept(captureError);
					} else
					{
						CaptureNode node = tracker.node;
						ImageCaptureException exception = new ImageCaptureException("Failed to submit capture request", error);
						CaptureError captureError = new CaptureError(stageId, exception);
						Diagnostics.assertMainThread();
						node.input.errorConsumer.accept(captureError);
					}
					tracker.controller.onRequestCompleted();
				}
				return;
			}
		}
	}

	public void addCameras(CameraFactory cameraFactory) throws InitializationException
	{
		// Locks the shared object from primary so getAllValues never sees the map half filled. The
		// LinkedHashSet drops duplicate ids while keeping their order, and an id already in the
		// map has its camera replaced.
		synchronized (primary)
		{
			try
			{
				for (String cameraId : new LinkedHashSet<String>(cameraFactory.cameraIds))
				{
					Log.d(
										 "CameraRepository",
										 "Added camera: " + cameraId);
					((LinkedHashMap) this.secondary).put(cameraId, cameraFactory.getCamera(cameraId));
				}
			} catch (CameraUnavailableException e)
			{
				// Cameras added before the failing id stay in the map; only the remaining ids are
				// skipped.
				throw new InitializationException(e);
			}
		}
	}

	@Override
	public void removeAll(ArrayList keys)
	{
		// The index manager from setIndexManager is required because the removals are reported to
		// it.
		Assert.hardAssert("setIndexManager() not called", (IndexManager)secondary != null);
		// Each removed key is recorded as a no-document with version NONE, and the whole batch
		// goes to the index manager in one call after the cache map has been updated.
		ImmutableSortedMap removed = DocumentCollections.EMPTY_DOCUMENT_MAP;
		for (DocumentKey key : (ArrayList<DocumentKey>) keys)
		{
			primary = ((ImmutableSortedMap)primary).remove(key);
			removed = removed.insert(key, MutableDocument.newNoDocument(key, SnapshotVersion.NONE));
		}
		((IndexManager)secondary).updateIndexEntries(removed);
	}

	@Override
	public void close()
	{
		((ImageReaderProxy)primary).close();
	}

	public boolean hasColumn(String tableName, String columnName)
	{
		ArrayList<String> columnNames = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			String query = "PRAGMA table_info(" + tableName + ")";
			SQLiteDatabase db = (SQLiteDatabase)primary;
			cursor = db.rawQuery(query, null);
			int nameColumnIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext())
			{
				columnNames.add(cursor.getString(nameColumnIndex));
			}
		} finally {if (cursor != null) cursor.close();}
		return columnNames.indexOf(columnName) != -1;
	}

	@Override
	public int getImageFormat()
	{
		return ((ImageReaderProxy)primary).getImageFormat();
	}

	public boolean tableExists(String table)
	{
		// The table name is bound as a parameter through the cursor factory; any row in
		// sqlite_master with that name means the table exists.
		Object[] args = {table};
		BindingCursorFactory factory = new BindingCursorFactory(args, 0);
		Cursor cursor = ((SQLiteDatabase)primary)
				.rawQueryWithFactory(factory, "SELECT 1=1 FROM sqlite_master WHERE tbl_name = ?", null, null);
		boolean exists;
		try {exists = cursor.moveToFirst();}
		catch(Throwable ex) {if(cursor!=null) { try{cursor.close();}catch (Throwable suppressed) {ex.addSuppressed(suppressed);}}throw ex;}
		cursor.close();
		return exists;
	}

	public Object getValue(String key)
	{
		// secondary may hold a Map or a JSONObject; a missing key yields null in both cases, and
		// any other holder type throws ClassCastException.
		if (this.secondary == null) return null;
		if (secondary instanceof Map) return ((Map)secondary).get(key);
		if (secondary instanceof JSONObject) return ((JSONObject)secondary).opt(key);
		throw new ClassCastException();
	}

	public LinkedHashSet getAllValues()
	{
		// Copies the cameras under the same lock addCameras holds, so callers can iterate the
		// snapshot without holding the lock.
		synchronized (primary)
		{
			return new LinkedHashSet(((LinkedHashMap)this.secondary).values());
		}
	}

	@Override
	public void onMethodCall(LocalStore call, ChannelResult result)
	{
		MethodChannelHandler handler = (MethodChannelHandler)secondary;
		// Without a keyboard manager every call, whatever its name, receives primary, which starts
		// as an empty map. With one, only getKeyboardState is handled and the first responder's
		// pressed keys are stored in primary as an unmodifiable view before being returned.
		if ((KeyboardManager)handler.delegate != null)
		{
			String method = (String)call.primary;
			if (!method.equals("getKeyboardState"))
			{
				result.notImplemented();
				return;
			}
			try
			{
				primary = Collections.unmodifiableMap(((KeyEmbedderResponder)((KeyboardManager)handler.delegate).responders[0]).pressedKeys);
			} catch (IllegalStateException e)
			{
				result.error(null, "error", e.getMessage());
			}
		}
		result.success((Map)primary);
	}

	public SettableImageProxy toImageProxy(ImageProxy imageProxy) {

			// A null image passes straight through and leaves the pending request in place.
			if (imageProxy == null) return null;

			TagBundle tagBundle;
			// The tag bundle carries one entry, the request's tag key mapped to its first stage
			// id; with no pending request the image gets the empty bundle.
			if ((CaptureRequest)this.secondary == null) {
				tagBundle = TagBundle.EMPTY;
			} else {
				CaptureRequest request = (CaptureRequest)this.secondary;
				Pair pair = new Pair<>(request.tagKey, request.stageIds.get(0));
				ArrayMap map = new ArrayMap<>();
				map.put((String)pair.first, pair.second);
				tagBundle = new TagBundle(map);
			}

			// 挂起的拍摄请求只作用于下一张图像
			this.secondary = null;
			// The size comes from the image's own width and height and the rotation from its image
			// info; the tag bundle goes into the capture metadata.
			return new SettableImageProxy(imageProxy,
								new Size(imageProxy.getWidth(), imageProxy.getHeight()),
								new CameraImageInfo(new CaptureMetadata(null, tagBundle, imageProxy.getImageInfo().getRotationDegrees())));
	}

	public BundleMetadata getBundleMetadata(String bundleId)
	{
		switch(kind)
		{
			// Kind 6 keeps bundle metadata in a hash map keyed by bundle id; other kinds read the
			// bundles table, bound to the id, and map the first row.
			case 6: return (BundleMetadata)((HashMap)primary).get(bundleId);
			default:
				QueryRunner query = ((SQLitePersistence)primary).query("SELECT schema_version, create_time_seconds, create_time_nanos, total_documents,  total_bytes FROM bundles WHERE bundle_id = ?");
				query.binding(bundleId);
				return (BundleMetadata)query.firstValue(
					new CallbackDispatcher(
						bundleId, 3));
		}
	}

	public void saveBundleMetadata(BundleMetadata metadata)
	{
		switch(kind)
		{
			case 6: ((HashMap)primary).put(metadata.bundleId, metadata); return;
			default:
				((SQLitePersistence)primary).execute("INSERT OR REPLACE INTO bundles (bundle_id, schema_version, create_time_seconds, create_time_nanos, total_documents, total_bytes) VALUES (?, ?, ?, ?, ?, ?)",
						metadata.bundleId,
						metadata.schemaVersion,
						metadata.createTime.timestamp.seconds,
						metadata.createTime.timestamp.nanos,
						metadata.totalDocuments,
						metadata.totalBytes);
		}
	}

	public NamedQuery getNamedQuery(String name)
	{
		switch(kind)
		{
			// Kind 6 keeps named queries in the second map, separate from bundle metadata in
			// primary.
			case 6: return (NamedQuery)((HashMap)secondary).get(name);
			default:
				QueryRunner query = ((SQLitePersistence)primary).query("SELECT read_time_seconds, read_time_nanos, bundled_query_proto FROM named_queries WHERE name = ?");
				query.binding(name);
				return (NamedQuery)query.firstValue(
					new BoundTask(
						8, this, name));
		}
	}

	public void saveNamedQuery(NamedQuery query)
	{
		switch(kind)
		{
			case 6: ((HashMap)secondary).put(query.name, query); return;
			default:
				MethodChannelHandler serializer = (MethodChannelHandler)secondary;
				BundledQuery bundledQuery = query.bundledQuery;
				Target queryTarget = bundledQuery.target;
				// The bundled query's target is encoded into a parent and a structured query,
				// which go into the stored proto together with the limit type.
				QueryTarget targetOrCollection = ((RemoteCodec)serializer.delegate).encodeQueryTarget(queryTarget);
				com.google.protobuf.C_2 builder = BundledQueryProto.newBuilder();
				// FIRST is chosen only when the limit type equals 1; every other value is stored
				// as LAST.
				LimitType limitType = EnumValues.same(bundledQuery.limitType, 1) ? LimitType.FIRST : LimitType.LAST;
				builder.d();
				BundledQueryProto.setLimitType((BundledQueryProto)builder.b, limitType);
				String parent = targetOrCollection.getParent();
				builder.d();
				BundledQueryProto.setParent((BundledQueryProto)builder.b, parent);
				StructuredQuery structuredQuery = targetOrCollection.getStructuredQuery();
				builder.d();
				BundledQueryProto.setStructuredQuery((BundledQueryProto)builder.b, structuredQuery);

				// Arguments follow the column order of the insert: name, read seconds, read nanos,
				// then the proto bytes; INSERT OR REPLACE overwrites a query saved earlier under
				// the same name.
				Object[] args = new Object[4];
				BundledQueryProto proto = (BundledQueryProto)builder.b();
				SnapshotVersion readTime = query.readTime;
				Long readSeconds = readTime.timestamp.seconds;
				Integer readNanos = readTime.timestamp.nanos;
				byte[] protoBytes = proto.e();
				args[0] = query.name;
				args[1] = readSeconds;
				args[2] = readNanos;
				args[3] = protoBytes;

				((SQLitePersistence)this.primary).execute("INSERT OR REPLACE INTO named_queries (name, read_time_seconds, read_time_nanos, bundled_query_proto) VALUES (?, ?, ?, ?)",
						args);
		}
	}

	/**
	 * Steps run in ascending version order, and later steps read tables and columns earlier ones
	 * create, so each block must stay after the ones it depends on. A fresh database, version 0,
	 * passes through every block.
	 */
	public void runMigrations(int fromVersion)
	{
		long startMs = System.currentTimeMillis();

		if(fromVersion<1)
		{
			// A fresh database gets the mutation, target and remote document tables, each group
			// created only if none of its tables exist yet.
			runMigrationIfAbsent(new String[] {"mutation_queues", "mutations", "document_mutations"}, new MigrationTask(this, 1));
			runMigrationIfAbsent(new String[] {"targets", "target_globals", "target_documents"}, new MigrationTask(this, 3));
			runMigrationIfAbsent(new String[] {"remote_documents"}, new MigrationTask(this, 6));
		}
		SQLiteDatabase db = (SQLiteDatabase)primary;

		// Versions 1 and 2 drop and recreate the target tables; version 0 is excluded because it
		// just created them.
		if(fromVersion<3 && fromVersion!=0)
		{
			if(tableExists("targets")) db.execSQL("DROP TABLE targets");
			if(tableExists("target_globals")) db.execSQL("DROP TABLE target_globals");
			if(tableExists("target_documents")) db.execSQL("DROP TABLE target_documents");

			runMigrationIfAbsent(new String[] {"targets", "target_globals", "target_documents"}, new MigrationTask(this, 3));
		}
		if(fromVersion<4)
		{
			// Inserts a zero row when target_globals does not hold exactly one row, adds
			// target_count if missing, and sets it to the current number of targets.
			if(DatabaseUtils.queryNumEntries(db, "target_globals")!=1)
				db.execSQL("INSERT INTO target_globals (highest_target_id, highest_listen_sequence_number, last_remote_snapshot_version_seconds, last_remote_snapshot_version_nanos) VALUES (?, ?, ?, ?)",new String[] {"0","0","0","0"});
			if(!hasColumn("target_globals", "target_count")) db.execSQL("ALTER TABLE target_globals ADD COLUMN target_count INTEGER");

			long count=DatabaseUtils.queryNumEntries(db, "targets");
			ContentValues values=new ContentValues();
			values.put("target_count", count);
			db.update("target_globals",values,null,null);
		}
		if(fromVersion<5 && !hasColumn("target_documents", "sequence_number")) db.execSQL("ALTER TABLE target_documents ADD COLUMN sequence_number INTEGER");
		if(fromVersion<6)
		{
			RowMigration consumer = new RowMigration(this, 2);
			// Each mutation queue row is handed to the row migration in turn.
			Cursor cursor=db.rawQuery("SELECT uid, last_acknowledged_batch_id FROM mutation_queues",null);
			try { while (cursor.moveToNext()) consumer.accept(cursor);}
			catch(Throwable ex) {if(cursor!=null) { try{cursor.close();}catch (Throwable suppressed) {ex.addSuppressed(suppressed);}}throw ex;}
			cursor.close();
		}
		if(fromVersion<7)
		{
			String q="SELECT highest_listen_sequence_number FROM target_globals LIMIT 1";
			Cursor cursor=db.rawQuery(q, null);
			Long maxSequenceNumber;
			try { if(cursor.moveToFirst()) {maxSequenceNumber=cursor.getLong(0);} else {maxSequenceNumber=null;}}
			catch(Throwable ex) {if(cursor!=null) { try{cursor.close();}catch (Throwable suppressed) {ex.addSuppressed(suppressed);}}throw ex;}
			cursor.close();

			// Relies on the target_globals row ensured by the version 4 step; without it the hard
			// assert stops the migration.
			Assert.hardAssert("Missing highest sequence number", maxSequenceNumber!=null);
			long sequenceNumber = maxSequenceNumber.longValue();

			String sql="INSERT INTO target_documents (target_id, path, sequence_number) VALUES (0, ?, ?)";
			SQLiteStatement statement = db.compileStatement(sql);
			// Inserts a target 0 row, stamped with the highest sequence number, for every remote
			// document that lacks one, in pages of 100. Inserted paths drop out of the NOT EXISTS
			// filter, so with 250 documents the pages hold 100, 100 and 50 rows, then an empty
			// page ends the loop.
			String sql2="SELECT RD.path FROM remote_documents AS RD WHERE NOT EXISTS (SELECT TD.path FROM target_documents AS TD WHERE RD.path = TD.path AND TD.target_id = 0) LIMIT ?";
			boolean[] foundRows;
			do {
				foundRows=new boolean[] {false};

				BindingCursorFactory pageFactory=new BindingCursorFactory(new Object[] {Integer.valueOf(100)},0);
				Cursor cursor2 = db.rawQueryWithFactory(pageFactory, sql2, null, null);
				try { while (cursor2.moveToNext()) {foundRows[0] = true; statement.clearBindings(); statement.bindString(1, cursor2.getString(0)); statement.bindLong(2, sequenceNumber); Assert.hardAssert("Failed to insert a sentinel row", statement.executeInsert() != -1L);}}
				catch(Throwable ex) {if(cursor2!=null) { try{cursor2.close();}catch (Throwable suppressed) {ex.addSuppressed(suppressed);}}throw ex;}
				cursor2.close();

			}while(foundRows[0]);
		}
		if(fromVersion < 8)
		{
			// Fills collection_parents from the parent path of each remote document and each
			// document mutation; popLast turns a document path into its collection path, and the
			// single cache plus INSERT OR REPLACE absorb repeated parents.
			runMigrationIfAbsent(new String[] {"collection_parents"}, new MigrationTask(this, 0));
			CollectionParentCache parentCache=new CollectionParentCache(1);
			String q = "INSERT OR REPLACE INTO collection_parents (collection_id, parent) VALUES (?, ?)";
			SQLiteStatement statement = db.compileStatement(q);
			ParentIndexWriter parentIndexer=new ParentIndexWriter(1,parentCache,statement);
			Cursor cursor = db.rawQuery("SELECT path FROM remote_documents", null);
			try { while(cursor.moveToNext()) parentIndexer.accept((ResourcePath)PathCodec.decodeResourcePath(cursor.getString(0)).popLast());}
			catch (Throwable ex) {if(cursor!=null) {try{cursor.close();}catch(Throwable suppressed) {ex.addSuppressed(suppressed);}} throw ex;}
			cursor.close();
			Cursor cursor2 = db.rawQuery("SELECT path FROM document_mutations", null);
			try { while(cursor2.moveToNext()) parentIndexer.accept((ResourcePath)PathCodec.decodeResourcePath(cursor2.getString(0)).popLast());}
			catch(Throwable ex) {if(cursor2!=null) {try{cursor2.close();}catch(Throwable suppressed) {ex.addSuppressed(suppressed);}}throw ex;}
			cursor2.close();
		}
		if(fromVersion < 9)
		{
			boolean hasSeconds = hasColumn("remote_documents", "read_time_seconds");
			boolean hasNanos = hasColumn("remote_documents", "read_time_nanos");
			// The two read-time columns must both be present or both absent; present columns
			// trigger the targets rewrite, absent ones are added.
			Assert.hardAssert("Table contained just one of read_time_seconds or read_time_nanos", hasSeconds==hasNanos);
			if(hasSeconds && hasNanos) migrateTargetsTable(); else
			{
				db.execSQL("ALTER TABLE remote_documents ADD COLUMN read_time_seconds INTEGER");
				db.execSQL("ALTER TABLE remote_documents ADD COLUMN read_time_nanos INTEGER");
			}
		}
		// Version 9 gets the targets rewrite directly, since the version 9 step above already ran
		// for older versions.
		if(fromVersion==9) migrateTargetsTable();

		if(fromVersion < 11)
		{
			RowMigration consumer = new RowMigration(this, 1);
			// Every stored target row is passed through a different row migration than
			// migrateTargetsTable uses.
			Cursor cursor = db.rawQuery("SELECT target_id, target_proto FROM targets", null);
			try { while (cursor.moveToNext()) consumer.accept(cursor);}
			catch(Throwable ex) {if(cursor!=null) {try{cursor.close();}catch(Throwable suppressed) { ex.addSuppressed(suppressed);}}throw ex;}
			cursor.close();
		}
		if(fromVersion < 12) runMigrationIfAbsent(new String[] {"bundles","named_queries"},new MigrationTask(this, 7));
		if(fromVersion < 13)
		{
			if(!hasColumn("remote_documents","path_length")) db.execSQL("ALTER TABLE remote_documents ADD COLUMN path_length INTEGER");
			// Fills path_length with each path's segment count, so a path that decodes to four
			// segments stores 4. Only NULL rows are selected and each update fills one, so every
			// page of 100 shrinks the remaining set and an empty page ends the loop.
			String selectPagedPathsQuery = "SELECT path FROM remote_documents WHERE path_length IS NULL LIMIT ?";
			SQLiteStatement updatePathLengthStatement = db.compileStatement("UPDATE remote_documents SET path_length = ? WHERE path = ?");
			boolean[] foundRows;
			do {
				foundRows=new boolean[] {false};

				BindingCursorFactory pageFactory=new BindingCursorFactory(new Object[] {Integer.valueOf(100)},0);
				Cursor cursor = db.rawQueryWithFactory(pageFactory, selectPagedPathsQuery, null, null);
				try { while (cursor.moveToNext()) {foundRows[0] = true; String path = cursor.getString(0); BasePath documentPath = PathCodec.decodeResourcePath(path);
						updatePathLengthStatement.clearBindings(); updatePathLengthStatement.bindLong(1, documentPath.segments.size()); updatePathLengthStatement.bindString(2, path);
					int value = updatePathLengthStatement.executeUpdateDelete(); Assert.hardAssert("Failed to update document path", value != -1);}}
				catch(Throwable ex) {if(cursor!=null) { try{cursor.close();}catch (Throwable suppressed) {ex.addSuppressed(suppressed);}}throw ex;}
				cursor.close();

			}while(foundRows[0]);
		}
		if(fromVersion < 14)
		{
			runMigrationIfAbsent(new String[] {"document_overlays"}, new MigrationTask(this, 8));
			runMigrationIfAbsent(new String[] {"data_migrations"}, new MigrationTask(this, 4));
			// INSERT OR IGNORE leaves an existing BUILD_OVERLAYS marker in place rather than
			// failing or duplicating it.
			db.execSQL("INSERT OR IGNORE INTO data_migrations (migration_name) VALUES (?)",new String[] {"BUILD_OVERLAYS"});
		}
		// Rows still missing a read time get 0 for both parts, so later reads never meet NULL
		// there.
		if(fromVersion < 15) db.execSQL("UPDATE remote_documents SET read_time_seconds = 0, read_time_nanos = 0 WHERE read_time_seconds IS NULL");
		if(fromVersion < 16) runMigrationIfAbsent(new String[] {"index_configuration", "index_state", "index_entries"}, new MigrationTask(this, 2));
		if(fromVersion < 17) runMigrationIfAbsent(new String[] {"globals"}, new MigrationTask(this, 5));

		// Logs 17 as the target version, matching the last step above.
		Diagnostics.log(1, "SQLiteSchema", "Migration from version %s to %s took %s milliseconds", fromVersion, 17, System.currentTimeMillis()-startMs);
	}

	@Override
	public HashMap getDocumentsMatchingQuery(Query query, IndexOffset offset, Set mutatedKeys, QueryContext context)
	{
		HashMap map = new HashMap<>();
		// Appending an empty segment gives a key that sorts at or before the first document under
		// the query path, so the scan begins at the collection's first entry.
		ResourcePath prefix = (ResourcePath)query.path.append("");
		DocumentKey startKey = new DocumentKey(prefix);
		// Iteration stops at the first key outside the query path. Deeper descendants and
		// documents at or before the offset are skipped. Keys in mutatedKeys bypass query.matches.
		Iterator iterator = ((ImmutableSortedMap)primary).iteratorFrom(startKey);
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			MutableDocument document = (MutableDocument)entry.getValue();
			DocumentKey key = (DocumentKey)entry.getKey();
			ResourcePath keyPath = key.path;
			BasePath queryPath = query.path;
			if (!queryPath.isPrefixOf(keyPath)) break;
			// 跳过更深层的文档以及未超过偏移量的文档
			if (key.path.segments.size() > queryPath.segments.size() + 1 || IndexOffset.fromDocument(document).compareTo(offset) <= 0) continue;
			DocumentKey documentKey = document.key;
			if (!mutatedKeys.contains(documentKey) && !query.matches(document)) continue;
			map.put(documentKey, document.mutableCopy());
		}
		return map;
	}

	/** 仅当所有表都不存在时执行迁移 */
	public void runMigrationIfAbsent(String[] tables, Runnable migration)
	{
		// The first table sets the expected state and every other table must match it. For
		// ["bundles", "named_queries"], both absent runs the migration, both present logs a skip,
		// and one of each throws IllegalStateException naming the first table and the mismatched
		// one. An empty array runs the migration.
		String tableList = CommonUtils.appendAll(new StringBuilder("["), TextUtils.join(", ", tables), "]");
		boolean allExist = false;
		for (int i = 0; i < tables.length; i++)
		{
			String table = tables[i];
			boolean exists = tableExists(table);
			if (i == 0)
			{
				allExist = exists;
			} else if (exists != allExist)
			{
				String prefix = StringBuilders.concat("Expected all of ", tableList, " to either exist or not, but ");
				StringBuilder builder;
				String suffix;
				if (allExist)
				{
					builder = StringBuilders.builderOf(prefix);
					builder.append(tables[0]);
					builder.append(" exists and ");
					builder.append(table);
					suffix = " does not";
				} else
				{
					builder = StringBuilders.builderOf(prefix);
					builder.append(tables[0]);
					builder.append(" does not exist and ");
					builder.append(table);
					suffix = " does";
				}
				String message = builder.append(suffix).toString();
				throw new IllegalStateException(message);
			}
		}
		if (!allExist)
		{
			migration.run();
		} else
		{
			Diagnostics.log(1, "SQLiteSchema", StringBuilders.concat("Skipping migration because all of ", tableList, " already exist"));
		}
	}

	@Override
	public String toString()
	{
		switch(kind)
		{
			case 2:
				// Only the file and metadata are real fields here; the other entries are fixed
				// text.
				return "OutputFileOptions{mFile=" + (File)primary
						+ ", mContentResolver=null, mSaveCollection=null, mContentValues=null, mOutputStream=null, mMetadata="
						+ (Metadata)secondary + "}";
			default:
				return super.toString();
		}
	}

	@Override
	public void addDocument(MutableDocument document, SnapshotVersion readTime)
	{
		// Both checks fail hard: the index manager must be set, and a zero read time is rejected.
		Assert.hardAssert("setIndexManager() not called", ((IndexManager)this.secondary)!=null);
		Assert.hardAssert("Cannot add document to the RemoteDocumentCache with a read time of zero", !readTime.equals(SnapshotVersion.NONE));
		ImmutableSortedMap documents=(ImmutableSortedMap)primary;
		// The copy stored gets the given read time, and the document's collection path is added to
		// the parent index so collection group lookups can find it.
		MutableDocument copy=document.mutableCopy();
		copy.readTime=readTime;
		DocumentKey key=document.key;
		primary=documents.insert(key,copy);
		((IndexManager)secondary).addToCollectionParentIndex(key.getCollectionPath());
	}

	@Override
	public void onMessage(ByteBuffer buffer, BinaryReply reply)
	{
		switch(kind)
		{
			// Kind 26 is a message channel: the decoded message goes to the handler with a kind 25
			// reply store, and a RuntimeException is logged and answered with a null reply so the
			// sender is not left waiting.
			case 26:
			{
				PluginHandler channel = (PluginHandler)secondary;
				try
				{
					((MessageHandler)primary).onMethodCall(((MessageCodec)channel.codec).decodeMessage(buffer), new LocalStore(this, reply, 25, false));
				} catch (RuntimeException e)
				{
					Log.e("BasicMessageChannel#" + channel.name, "Failed to handle message", e);
					reply.reply(null);
				}
				return;
			}
			default:
			{
				PluginHandler channel = (PluginHandler)secondary;
				// Decoding sits outside the try, so a codec failure propagates to the caller
				// instead of producing an error envelope; handler failures are logged and answered
				// with an envelope carrying the message and stack trace.
				LocalStore call = ((MethodCodec)channel.codec).decodeMethodCall(buffer);
				try
				{
					((MethodCallHandler)primary).onMethodCall(call, new ChannelResult(1, this, reply));
				} catch (RuntimeException e)
				{
					Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e);
					String message = e.getMessage();
					String stackTrace = Log.getStackTraceString(e);
					reply.reply(((MethodCodec)channel.codec).encodeErrorEnvelope(message, stackTrace));
				}
				return;
			}
		}
	}

	@Override
	public void setIndexManager(IndexManager indexManager)
	{
		// Must run before addDocument or removeAll, whose hard asserts check for it.
		this.secondary = indexManager;
	}

	@Override
	public void addListener(ImageAvailableListener listener, Executor executor)
	{
		((ImageReaderProxy)this.primary).addListener(new BoundTask(10, this, listener), executor);
	}

	@Override
	public TaskResult zza(String urlString)
	{
		// Sends a ping using the context in primary and the string in secondary, and reports
		// success whatever the outcome of the ping.
		new PingRequest((Context)primary, (String)secondary, urlString, null).zzb();
		return TaskResult.SUCCESS;
	}

	@Override
	public void zza(zzapk loadError)
	{
		String details = loadError.toString();
		// primary holds the URL string for this kind, and the bridge in secondary is notified with
		// null after the error is logged.
		String message = "Failed to load URL: " + (String)primary + "\n" + details;
		AdsLog.error(message);
		((AdListenerBridge)this.secondary).zzc(null);
	}

	public void migrateTargetsTable()
	{
		// Runs this row migration over every stored target; called for version 9, and for older
		// versions when both read-time columns already exist.
		RowConsumer consumer = new RowMigration(this, 0);
		Cursor cursor = ((SQLiteDatabase)this.primary).rawQuery("SELECT target_id, target_proto FROM targets", null);
		try { while (cursor.moveToNext()) consumer.accept(cursor);}
		catch(Throwable ex) {if(cursor!=null) {try {cursor.close();}catch(Throwable suppressed) {ex.addSuppressed(suppressed);}}throw ex;}
		cursor.close();
	}

	@Override
	public Map getAll(String collectionGroup, IndexOffset offset, int limit)
	{
		// This collection group query is not available here; every call throws.
		throw new UnsupportedOperationException("getAll(String, IndexOffset, int) is not supported.");
	}

	@Override
	public int getHeight()
	{
		return ((ImageReaderProxy)primary).getHeight();
	}

	@Override
	public int getWidth()
	{
		return ((ImageReaderProxy)primary).getWidth();
	}

	@Override
	public int getMaxImages()
	{
		return ((ImageReaderProxy)primary).getMaxImages();
	}

	@Override
	public Surface getSurface()
	{
		return ((ImageReaderProxy)primary).getSurface();
	}

	@Override
	public void clearOnImageAvailableListener()
	{
		((ImageReaderProxy)primary).clearOnImageAvailableListener();
	}

	@Override
	public ImageProxy acquireLatestImage()
	{
		// Same tagging path as acquireNextImage: the returned image carries the pending request's
		// tag, and that request is cleared.
		return toImageProxy(((ImageReaderProxy)primary).acquireLatestImage());
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it. decodePreferredOrientations and
	 * decodeSystemUiMode use it to let NoSuchFieldException escape.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// At each call site T is inferred as RuntimeException, so the unchecked cast lets a
		// checked exception pass without being declared; the RuntimeException return type lets
		// callers write throw sneakyThrow(x) so the compiler sees every path end.
		throw (T) thrown;
	}
}
