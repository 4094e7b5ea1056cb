/*
 * Routes many unrelated callbacks through one class whose behaviour is picked by the fixed integer
 * kind and whose state sits in the untyped delegate field, which each method casts to the type it
 * needs. The constructors either give a kind an empty container as delegate or register handlers
 * on a messenger for the scribe, spellcheck, navigation and keyboard channels. Channel calls
 * arrive in onMethodCall, which switches on kind to serve mouse cursor, platform view, restoration
 * and text input requests and answers each through its CallResult. Other methods convert
 * documents, mutation batches and targets to and from their stored forms through a RemoteCodec
 * delegate, fold document changes into a sorted map, pause and resume a recorder under its lock,
 * and advance a state cell by compare-and-set. An instance must be built with the kind and
 * delegate that the called method expects, since a mismatch fails at that method's cast.
 */
package app.bridge2

import app.ads.config.AdFlags
import app.ads.overlay.OverlayEvent
import app.ads.overlay.OverlayState
import app.ads.requests.AdLoadResult
import app.ads.requests.AdRequestFactory

import app.checks.Assert as Invariants

import app.cache.ChangeType
import app.cache.DeferredAction
import app.cache.DocChange
import app.cache.Query as DocQuery
import app.cache.ChannelCallHandler as HandlerLink
import app.cache.Target as QueryTarget

import app.callbacks.InstanceRegistry
import app.callbacks.ResultForwarder

import app.camera.CameraResource
import app.camera.Preconditions as Checks
import app.camera.CropInfo

import app.platform.ChannelResult as CallResult
import app.channel.EditingState
import app.channel.InputConfig
import app.channel.RestorationState
import app.channel.ViewCreationRequest
import app.channel.ViewResizeRequest
import app.channel.ViewTouch

import app.channel.JsonMethodCodec as JsonCodec
import app.codec.PendingTask
import app.channel.StandardMethodCodec as StandardCodec

import app.completer.Completer as CompleterHandle
import app.concurrent.CompleterResolver

import app.cursor.CursorIdMap
import app.cursor.PointerTarget

import app.documents.DocsTargetProto
import app.documents.DocumentProto
import app.documents.WriteProto

import app.editing.InputTargetInfo

import app.errors.UnmatchedBranchException

import app.flow.StateCell
import app.flow.marker.Marker
import app.flow.symbols.FlowSymbols

import app.futures.ChainedFuture
import app.futures.CombinedFuture
import app.futures.FutureCallback as FutureCallbackTarget

import app.index.IndexOrder
import app.index.IndexProto

import app.input.TextInputBridge

import app.bridge.PluginHandler as CallChannel

import app.model.DatabaseRef
import app.model.FieldPathRef
import app.model.IndexSegment
import model.MutableDocument as MutableDoc
import app.model.ObjectData
import app.model.ResourcePath

import app.mutation.MutationBatchData
import mutation.Mutation as MutationData

import app.navigation.NavigationCallHandler

import app.platform.RemoteCodec

import app.plugins.IdleHandler

import app.proto.StoredBatch
import app.proto.StoredDoc
import app.proto.StoredNoDoc
import app.proto.StoredTarget
import app.proto.StoredUnknownDoc

import app.recording.RecorderState
import app.recording.RecorderTask
import app.recording.RecordingHandle
import app.recording.VideoRecorder

import app.reporting.DigestUtil
import app.reporting.JsonPayload
import app.reporting.RequestLogSettings

import app.state.ClosedState
import app.state.FailedReadState
import app.state.InitialState
import app.state.LoadedState
import app.state.StoreState

import app.channel.MethodCallHandler as CallHandler
import app.cache.LocalStore
import app.local.BinaryMessenger
import app.store.QueryPurpose
import app.store.TraceRunner

import app.tasks.PendingFuture

import time.Timestamp as TimePoint

import app.support.EnumValues as IntEnums

import app.views.RenderSurfaceView

import app.window.LayoutDispatch
import app.window.WindowLayoutCallback
import app.window.WindowLayoutTracker
import app.window.info.LayoutInfo

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.util.Size
import android.view.PointerIcon

import com.google.android.gms.internal.ads.zzbby
import com.google.android.gms.internal.ads.zzbza
import com.google.android.gms.internal.ads.zzdde
import com.google.android.gms.internal.ads.zzfru
import com.google.android.gms.internal.ads.zzfrv
import com.google.android.gms.internal.ads.zzgai
import com.google.android.gms.internal.ads.zzgay

import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * kind never changes after construction and selects the branch in onMethodCall, setFutureResult
 * and the Object overrides. delegate is a var so the secondary constructors can replace the null
 * they pass to this primary constructor.
 */
class MethodChannelHandler(@JvmField var delegate: Any?, @JvmField val kind: Int) : WindowLayoutCallback, FutureCallbackTarget, zzfrv, CallHandler, PendingTask, JsonPayload, CompleterResolver, zzgai, zzgay {

    /**
     * Chooses an empty container by kind: a TreeMap for 2, which is the only container
     * mergeDocumentChange can cast, a ConcurrentHashMap for 18, an AtomicInteger for 21, a
     * StateCell seeded with InitialState for 22, which getState and updateState read, an
     * AtomicBoolean for 26, and a HashSet for every other kind.
     */
    constructor(kind: Int) : this(null, kind) {
        delegate = when (kind) {
            2 -> TreeMap<Any?, Any?>()
            18 -> ConcurrentHashMap<Any, Any>()
            21 -> AtomicInteger(0)
            22 -> StateCell(InitialState.instance)
            26 -> AtomicBoolean(false)
            else -> HashSet<Any?>()
        }
    }

    /**
     * Kinds 15 and 16 leave delegate null and register a HandlerLink back to this object, with
     * link kinds 11 and 12, on the scribe channel with the JSON codec or the spellcheck channel
     * with the standard codec. Any other kind keeps the navigation channel as delegate and
     * attaches a NavigationCallHandler to it.
     */
    constructor(messenger: BinaryMessenger, kind: Int) : this(null, kind) {
        when (kind) {
            15 -> {
                val handler = HandlerLink(this, 11)
                CallChannel(messenger, "flutter/scribe", JsonCodec.INSTANCE, null, 3).setPigeonCallback(handler)
            }
            16 -> {
                val handler = HandlerLink(this, 12)
                CallChannel(messenger, "flutter/spellcheck", StandardCodec.INSTANCE, null, 3).setPigeonCallback(handler)
            }
            else -> {
                val navigationHandler = NavigationCallHandler(4)
                val channel = CallChannel(messenger, "flutter/navigation", JsonCodec.INSTANCE, null, 3)
                delegate = channel
                channel.setPigeonCallback(navigationHandler)
            }
        }
    }

    /**
     * Uses kind 10 with a null delegate; the keyboard channel's calls go to a LocalStore that
     * wraps this object.
     */
    constructor(messenger: BinaryMessenger) : this(null, 10) {
        val handler = LocalStore(this)
        CallChannel(messenger, "flutter/keyboard", StandardCodec.INSTANCE, null, 3).setPigeonCallback(handler)
    }

    /**
     * Kind 4 stores the crop data as delegate, and toString, hashCode and equals defer to it for
     * that kind.
     */
    constructor(size: Size?, cropRect: Rect?, rotationDegrees: Int) : this(CropInfo(size, cropRect, rotationDegrees), 4)

    override fun notifyActivityChanged(activity: Activity, layoutInfo: LayoutInfo?) {
        // Only listeners registered for the given activity receive the new layout; `!=` here calls
        // Activity.equals.
        val tracker = delegate as WindowLayoutTracker
        for (listener in tracker.listeners) {
            if (listener.activity != activity) {
                continue
            }
            // The layout is remembered on the listener before dispatch, so it is already stored
            // when the listener's executor runs the LayoutDispatch.
            listener.lastLayout = layoutInfo
            val dispatch = LayoutDispatch(0, listener, layoutInfo)
            listener.executor.execute(dispatch)
        }
    }

    /**
     * Releases the camera resource when the watched future fails; onSuccess below takes no action.
     */
    override fun onFailure(error: Throwable) {
        (delegate as CameraResource).close()
    }

    /**
     * Sets the system cursor.
     *
     *
     * [cursor] is the string that represents one of the web names
     * for the cursors (e.g. alias, allScroll, etc.).
     */
    fun setSystemCursor(cursor: String?) {
        val codec = delegate as RemoteCodec
        val pointerTarget = codec.target as PointerTarget
        // The map is cached statically on RemoteCodec, so once one call has built it, later calls
        // on any instance reuse it.
        var cursorIntMap = RemoteCodec.cursorIds

        // Creates the map containing the "web name" of the cursor as key
        // and the value for the TYPE_* constants defined at the class PointerIcon.
        if (cursorIntMap == null) {
            cursorIntMap = CursorIdMap(0)
            cursorIntMap["alias"] = PointerIcon.TYPE_ALIAS
            cursorIntMap["allScroll"] = PointerIcon.TYPE_ALL_SCROLL
            cursorIntMap["basic"] = PointerIcon.TYPE_ARROW
            cursorIntMap["cell"] = PointerIcon.TYPE_CELL
            cursorIntMap["click"] = PointerIcon.TYPE_HAND
            cursorIntMap["contextMenu"] = PointerIcon.TYPE_CONTEXT_MENU
            cursorIntMap["copy"] = PointerIcon.TYPE_COPY
            // Several web names share one icon: forbidden and noDrop both map to the no-drop icon,
            // move reuses the all-scroll icon, and every column or left-right resize name maps to
            // the horizontal double arrow.
            cursorIntMap["forbidden"] = PointerIcon.TYPE_NO_DROP
            cursorIntMap["grab"] = PointerIcon.TYPE_GRAB
            cursorIntMap["grabbing"] = PointerIcon.TYPE_GRABBING
            cursorIntMap["help"] = PointerIcon.TYPE_HELP
            cursorIntMap["move"] = PointerIcon.TYPE_ALL_SCROLL
            cursorIntMap["none"] = PointerIcon.TYPE_NULL
            cursorIntMap["noDrop"] = PointerIcon.TYPE_NO_DROP
            cursorIntMap["precise"] = PointerIcon.TYPE_CROSSHAIR
            cursorIntMap["text"] = PointerIcon.TYPE_TEXT
            cursorIntMap["resizeColumn"] = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW
            cursorIntMap["resizeDown"] = PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW
            cursorIntMap["resizeDownLeft"] = PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW
            cursorIntMap["resizeDownRight"] = PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW
            cursorIntMap["resizeLeft"] = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW
            cursorIntMap["resizeLeftRight"] = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW
            cursorIntMap["resizeRight"] = PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW
            cursorIntMap["resizeRow"] = PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW
            cursorIntMap["resizeUp"] = PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW
            cursorIntMap["resizeUpDown"] = PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW
            cursorIntMap["resizeUpLeft"] = PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW
            cursorIntMap["resizeUpRight"] = PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW
            cursorIntMap["resizeUpLeftDownRight"] = PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW
            cursorIntMap["resizeUpRightDownLeft"] = PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW
            cursorIntMap["verticalText"] = PointerIcon.TYPE_VERTICAL_TEXT
            cursorIntMap["wait"] = PointerIcon.TYPE_WAIT
            cursorIntMap["zoomIn"] = PointerIcon.TYPE_ZOOM_IN
            cursorIntMap["zoomOut"] = PointerIcon.TYPE_ZOOM_OUT
            // Storing the filled map back publishes it for later calls.
            RemoteCodec.cursorIds = cursorIntMap
        }
        // A null or unknown name falls back to TYPE_DEFAULT; for example "click" gives TYPE_HAND
        // while "unknownName" gives the default arrow. codec.target is cast both to PointerTarget
        // and to RenderSurfaceView, so it must be both, and its context resolves the system icon.
        pointerTarget.setPointerIcon(PointerIcon.getSystemIcon((codec.target as RenderSurfaceView).context, cursorIntMap.getOrDefault(cursor, PointerIcon.TYPE_DEFAULT)!!))
    }

    @Throws(IOException::class)
    override fun writeRequestBody(writer: JsonWriter) {
        val logSettings = RequestLogSettings.defaults
        writer.name("params").beginObject()
        val bodyBytes = delegate as ByteArray
        val bodyLength = bodyBytes.size
        // Base64.DEFAULT wraps lines, so longer inline bodies contain newlines.
        var body = Base64.encodeToString(bodyBytes, Base64.DEFAULT)
        // The threshold compares the raw array size, not the longer encoded text.
        if (bodyLength < 10000) {
            writer.name("body").value(body)
        } else {
            body = DigestUtil.hash(body, "MD5")
            // When hashing yields null the digest key is omitted, leaving only bodylength inside
            // params.
            if (body != null) {
                writer.name("bodydigest").value(body)
            }
        }
        writer.name("bodylength").value(bodyLength.toLong())
        writer.endObject()
    }

    /** Decodes a stored MaybeDocument into a [MutableDoc].  */
    fun decodeMaybeDocument(maybeDocument: StoredDoc): MutableDoc {
        val serializer = delegate as RemoteCodec
        // Branches on the ordinal of the stored content case: 0 reads a no-document record, 1 a
        // found document and 2 an unknown document.
        return when (IntEnums.ordinal(maybeDocument.contentCase())) {
            0 -> {
                val noDocument = maybeDocument.noDocument()
                val hasCommittedMutations = maybeDocument.hasCommittedMutations()
                val document = MutableDoc.newNoDocument(serializer.decodeKey(noDocument.name()), RemoteCodec.decodeVersion(noDocument.readTime()))
                // The committed-mutations flag becomes state 2, and encodeDocument writes
                // committed back from the same state, so the flag survives a round trip.
                if (hasCommittedMutations) {
                    document.state = 2
                }
                document
            }
            1 -> {
                val found = maybeDocument.document()
                val hasCommittedMutations = maybeDocument.hasCommittedMutations()
                val key = serializer.decodeKey(found.name())
                val version = RemoteCodec.decodeVersion(found.updateTime())
                // Field values are wrapped as ObjectData and attached together with the update
                // time through convertToFound.
                val data = ObjectData.fromFields(found.fields())
                val document = MutableDoc(key)
                document.convertToFound(version, data)
                if (hasCommittedMutations) {
                    document.state = 2
                }
                document
            }
            2 -> {
                val unknown = maybeDocument.unknownDocument()
                val key = serializer.decodeKey(unknown.name())
                val version = RemoteCodec.decodeVersion(unknown.version())
                val document = MutableDoc(key)
                // Unknown documents always get state 2 whatever the stored flag says, along with
                // type 4 and empty data; encodeDocument recognises this case by type 4.
                document.version = version
                document.type = 4
                document.data = ObjectData()
                document.state = 2
                document
            }
            else -> {
                // The throw after Invariants.fail ends this branch without a value, so the when
                // still has the type MutableDoc.
                Invariants.fail("Unknown MaybeDocument %s", maybeDocument)
                throw NullPointerException()
            }
        }
    }

    /** Encodes a [MutableDoc] into its stored form.  */
    fun encodeDocument(document: MutableDoc): StoredDoc {
        val builder = StoredDoc.newBuilder()

        // Checks no-document first, then found document, then the type-4 unknown case, and fails
        // for anything else; each case fills a different content case of the stored record.
        val isNoDocument = document.isNoDocument()
        val serializer = delegate as RemoteCodec
        val docKey = document.key
        if (isNoDocument) {
            val nested = StoredNoDoc.newBuilder()
            val name = serializer.encodeKey(docKey)
            nested.d()
            StoredNoDoc.setName(nested.b as StoredNoDoc, name)
            // All three variants store the document version's timestamp, under a field name that
            // differs by variant: read time, update time or version.
            val readTime = RemoteCodec.encodeTimestamp(document.version.timestamp)
            nested.d()
            StoredNoDoc.setReadTime(nested.b as StoredNoDoc, readTime)
            val noDocument = nested.b() as StoredNoDoc
            builder.d()
            StoredDoc.setNoDocument(builder.b as StoredDoc, noDocument)
        } else if (document.isFoundDocument()) {
            val nested = DocumentProto.newBuilder()
            val name = serializer.encodeKey(docKey)
            nested.d()
            DocumentProto.setName(nested.b as DocumentProto, name)
            // Found documents store their data's top-level fields as a map, the same shape
            // decodeMaybeDocument reads back through ObjectData.fromFields.
            val fields = document.data.toValue().mapValue().fieldsMap()
            nested.d()
            DocumentProto.mutableFields(nested.b as DocumentProto).putAll(fields)
            val updateTime = RemoteCodec.encodeTimestamp(document.version.timestamp)
            nested.d()
            DocumentProto.setUpdateTime(nested.b as DocumentProto, updateTime)
            val found = nested.b() as DocumentProto
            builder.d()
            StoredDoc.setDocument(builder.b as StoredDoc, found)
        } else {
            // Type 4 is the marker decodeMaybeDocument sets for unknown documents, so only those
            // reach the unknown-document encoding.
            if (!IntEnums.same(document.type, 4)) {
                Invariants.fail("Cannot encode invalid document %s", document)
                throw NullPointerException()
            }
            val nested = StoredUnknownDoc.newBuilder()
            val name = serializer.encodeKey(docKey)
            nested.d()
            StoredUnknownDoc.setName(nested.b as StoredUnknownDoc, name)
            val version = RemoteCodec.encodeTimestamp(document.version.timestamp)
            nested.d()
            StoredUnknownDoc.setVersion(nested.b as StoredUnknownDoc, version)
            val unknown = nested.b() as StoredUnknownDoc
            builder.d()
            StoredDoc.setUnknownDocument(builder.b as StoredDoc, unknown)
        }
        // The committed flag is derived from state 2, mirroring how decoding sets that state.
        val committed = IntEnums.same(document.state, 2)
        builder.d()
        StoredDoc.setCommitted(builder.b as StoredDoc, committed)
        return builder.b() as StoredDoc
    }

    fun decodeMutationBatch(batch: StoredBatch): MutationBatchData {
        val batchId = batch.batchId()
        val localWriteTime = batch.localWriteTime()
        val serializer = delegate as RemoteCodec
        val timestamp = TimePoint(localWriteTime.A(), localWriteTime.z())
        val baseMutationCount = batch.baseWritesCount()
        // Base writes are decoded one for one and keep their stored order.
        val baseMutations = ArrayList<MutationData>(baseMutationCount)
        for (i in 0 until baseMutationCount) {
            val mutation = batch.baseWrites(i)
            baseMutations.add(serializer.decodeMutation(mutation))
        }

        val mutationCount = batch.writesCount()
        val mutations = ArrayList<MutationData>(mutationCount)

        // A manual index is used because a write followed by a transform write is merged into one
        // mutation and the transform write is consumed. For example writes [set A, transform T,
        // patch B] give two mutations: A carrying T's field transforms, then B.
        var i = 0
        while (i < batch.writesCount()) {
            val mutation = batch.writes(i)
            // writes(i + 1) is read only when it exists, so a final write is always decoded on its
            // own.
            if (i + 1 < batch.writesCount() && batch.writes(i + 1).hasTransform()) {
                // The write that receives the transforms must carry an update; otherwise the hard
                // assertion fails the whole decode.
                Invariants.hardAssert(
                    "TransformMutation should be preceded by a patch or set mutation",
                    batch.writes(i).hasUpdate()
                )
                // A builder seeded from the current write gets each field transform of the next
                // write appended in order.
                val mutationBuilder = WriteProto.toBuilder(mutation)
                for (fieldTransform in batch.writes(i + 1).transform().fieldTransforms()) {
                    mutationBuilder.d()
                    WriteProto.addTransform(mutationBuilder.b as WriteProto, fieldTransform)
                }
                mutations.add(serializer.decodeMutation(mutationBuilder.b() as WriteProto))
                i++ // Skip next mutation.
            } else {
                mutations.add(serializer.decodeMutation(mutation))
            }
            i++
        }

        // The batch keeps the stored id, the rebuilt local write time and both mutation lists.
        return MutationBatchData(batchId, timestamp, baseMutations, mutations)
    }

    fun encodeMutationBatch(batch: MutationBatchData): StoredBatch {
        // Each mutation in either list encodes to exactly one stored write, in list order, and
        // base writes and writes go to separate repeated fields.
        val builder = StoredBatch.newBuilder()
        val batchId = batch.batchId
        builder.d()
        StoredBatch.setBatchId(builder.b as StoredBatch, batchId)
        val serializer = delegate as RemoteCodec
        val localWriteTime = RemoteCodec.encodeTimestamp(batch.writeTime)
        builder.d()
        StoredBatch.setLocalWriteTime(builder.b as StoredBatch, localWriteTime)
        for (baseMutation in batch.baseMutations) {
            val encodedMutation = serializer.encodeMutation(baseMutation)
            builder.d()
            StoredBatch.addBaseWrites(builder.b as StoredBatch, encodedMutation)
        }
        for (mutation in batch.mutations) {
            val encodedMutation = serializer.encodeMutation(mutation)
            builder.d()
            StoredBatch.addWrites(builder.b as StoredBatch, encodedMutation)
        }
        return builder.b() as StoredBatch
    }

    fun decodeTargetChange(change: StoredTarget): LocalStore {
        val targetId = change.targetId()
        val snapshotVersion = change.snapshotVersion()

        delegate as RemoteCodec
        // Both snapshot versions are decoded by the static RemoteCodec helper, so they do not
        // depend on the delegate's state.
        val snapshotVersionValue = RemoteCodec.decodeVersion(snapshotVersion)
        val lastLimboFreeVersion = RemoteCodec.decodeVersion(change.lastLimboFreeSnapshotVersion())
        val resumeToken = change.resumeToken()
        val sequenceNumber = change.sequenceNumber()

        // Ordinal 1 is a documents target and ordinal 0 a query target; any other case fails.
        val query: QueryTarget = when (change.targetTypeCase().ordinal) {
            1 -> {
                val documentsTarget = change.documents()
                val count = documentsTarget.documentsCount()
                // A stored documents target must hold exactly one document name, matching the
                // single name encodeTarget writes.
                Invariants.hardAssert(
                    "DocumentsTarget contained other than 1 document %d",
                    count == 1,
                    count
                )
                val name = documentsTarget.document()

                val documentKey = ResourcePath.fromString(name)

                // The parsed name must pass RemoteCodec.isLocalResourceName before any path is
                // taken from it.
                Invariants.hardAssert(
                    "Tried to deserialize invalid key %s",
                    RemoteCodec.isLocalResourceName(documentKey),
                    documentKey
                )
                // A name of exactly four segments maps to the empty path; longer names are reduced
                // by extractLocalPath.
                val path = if (documentKey.segments.size == 4) {
                    ResourcePath.EMPTY
                } else {
                    RemoteCodec.extractLocalPath(documentKey)
                }
                // The one-document path is turned into a query and converted to a target.
                DocQuery(path, null).toTarget()
            }
            0 -> {
                val queryTarget = change.query()
                RemoteCodec.decodeQueryTarget(queryTarget.parent, queryTarget.structuredQuery)
            }
            else -> {
                Invariants.fail("Unknown targetType %s", change.targetTypeCase())
                throw NullPointerException()
            }
        }

        // Every decoded target gets QueryPurpose.LISTEN, the only purpose encodeTarget accepts.
        return LocalStore(
            query,
            targetId,
            sequenceNumber,
            QueryPurpose.LISTEN,
            snapshotVersionValue,
            lastLimboFreeVersion,
            resumeToken,
            null
        )
    }

    fun encodeTarget(targetData: LocalStore): StoredTarget {
        // Only LISTEN targets may be stored; any other purpose fails before the builder is
        // created.
        Invariants.hardAssert(
            "Only queries with purpose %s may be stored, got %s",
            QueryPurpose.LISTEN == targetData.purpose,
            QueryPurpose.LISTEN,
            targetData.purpose
        )

        val builder = StoredTarget.newBuilder()
        builder.d()
        StoredTarget.setTargetId(builder.b as StoredTarget, targetData.targetId)
        builder.d()
        StoredTarget.setSequenceNumber(builder.b as StoredTarget, targetData.sequenceNumber)
        val serializer = delegate as RemoteCodec
        // Both versions are stored as the timestamps of the target data's version objects.
        val lastLimboFreeVersion = RemoteCodec.encodeTimestamp(targetData.limboFreeVersion.timestamp)
        builder.d()
        StoredTarget.setLastLimboFreeVersion(builder.b as StoredTarget, lastLimboFreeVersion)

        val snapshotVersion = RemoteCodec.encodeTimestamp(targetData.snapshotVersion.timestamp)
        builder.d()
        StoredTarget.setSnapshotVersion(builder.b as StoredTarget, snapshotVersion)

        val resumeToken = targetData.resumeToken
        builder.d()
        StoredTarget.setResumeToken(builder.b as StoredTarget, resumeToken)

        val target = targetData.target
        // Document queries store their single path as a one-entry documents target, resolved
        // against the serializer's database reference; all other targets go through
        // encodeQueryTarget.
        if (target.isDocumentQuery()) {
            val documentsBuilder = DocsTargetProto.newBuilder()
            val path = RemoteCodec.encodeResourceName(serializer.target as DatabaseRef, target.path)

            documentsBuilder.d()
            DocsTargetProto.addDocument(documentsBuilder.b as DocsTargetProto, path)

            val documents = documentsBuilder.b() as DocsTargetProto
            builder.d()
            StoredTarget.setDocuments(builder.b as StoredTarget, documents)
        } else {
            val query = serializer.encodeQueryTarget(target)
            builder.d()
            StoredTarget.setQuery(builder.b as StoredTarget, query)
        }

        return builder.b() as StoredTarget
    }

    fun getState(): StoreState? {
        // Reads the raw cell value and turns the NULL marker into Kotlin null, the same mapping
        // updateState uses.
        val cell = delegate as StateCell
        val nullMarker: Marker = FlowSymbols.NULL
        val current = StateCell.STATE.get(cell)
        return (if (current === nullMarker) null else current) as StoreState?
    }

    fun mergeDocumentChange(change: DocChange) {
        val doc = change.doc
        val key = doc.key
        // Pending changes are kept in a TreeMap keyed by document key, so iteration follows key
        // order and each key holds one merged change.
        val changes = delegate as TreeMap<Any?, Any?>
        val prev = changes[key] as DocChange?
        if (prev == null) {
            // The first change for a key is stored as it comes.
            changes[key] = change
            return
        }
        val currentChangeType = change.type
        val prevChangeType = prev.type
        val newChange: DocChange
        // A non-ADDED change replaces a pending METADATA change; METADATA after METADATA also
        // lands here.
        if (currentChangeType !== ChangeType.ADDED && prevChangeType === ChangeType.METADATA) {
            newChange = change
        } else if (currentChangeType === ChangeType.METADATA && prevChangeType !== ChangeType.REMOVED) {
            // METADATA after ADDED, MODIFIED or METADATA keeps the earlier type but takes the new
            // document, so ADDED then METADATA stays ADDED.
            newChange = DocChange(prevChangeType, doc)
        } else if (
            currentChangeType === ChangeType.MODIFIED && prevChangeType === ChangeType.MODIFIED) {
            // A second MODIFIED keeps MODIFIED with the newest document.
            newChange = DocChange(ChangeType.MODIFIED, doc)
        } else if (
            currentChangeType === ChangeType.MODIFIED && prevChangeType === ChangeType.ADDED) {
            // MODIFIED after ADDED stays ADDED, so a reader still sees one addition, carrying the
            // newest document.
            newChange = DocChange(ChangeType.ADDED, doc)
        } else if (
            currentChangeType === ChangeType.REMOVED && prevChangeType === ChangeType.ADDED) {
            // ADDED then REMOVED cancels out and the key leaves the map.
            changes.remove(key)
            return
        } else if (
            currentChangeType === ChangeType.REMOVED && prevChangeType === ChangeType.MODIFIED) {
            // REMOVED after MODIFIED keeps the earlier document rather than the one carried by the
            // removal.
            changes[key] = DocChange(ChangeType.REMOVED, prev.doc)
            return
        } else if (
            currentChangeType === ChangeType.ADDED && prevChangeType === ChangeType.REMOVED) {
            // ADDED after REMOVED becomes MODIFIED with the new document.
            newChange = DocChange(ChangeType.MODIFIED, doc)
        } else {
            // Any other pair fails, for example ADDED after ADDED, REMOVED after REMOVED, ADDED
            // after METADATA or METADATA after REMOVED.
            Invariants.fail(
                "Unsupported combination of changes %s after %s",
                currentChangeType,
                prevChangeType
            )
            throw NullPointerException()
        }
        changes[key] = newChange
    }

    override fun setFutureResult(result: CompleterHandle): Any? {
        // Kind 24 attaches the completer to a ChainedFuture and any other kind to a
        // CombinedFuture; in both cases the check requires the completer to still be null, so this
        // runs once per future, and the returned string labels the future.
        return if (kind == 24) {
            val chained = delegate as ChainedFuture
            Checks.checkState("The result can only set once!", chained.completer == null)
            chained.completer = result
            "FutureChain[" + chained + "]"
        } else {
            val combined = delegate as CombinedFuture
            Checks.checkState("The result can only set once!", combined.completer == null)
            combined.completer = result
            "ListFuture[" + combined + "]"
        }
    }

    override fun onMethodCall(call: LocalStore, result: CallResult) {
        when (kind) {
            9 -> {
                delegate as IdleHandler
                return
            }
            11 -> {
                // The link is handled only while it has a target.
                val link = delegate as HandlerLink
                if (link.target as MethodChannelHandler? != null) {
                    val method = call.name as String?
                    try {
                        when (method!!) {
                            "activateSystemCursor" -> {
                                // The payload's kind entry is the web cursor name passed on to
                                // setSystemCursor.
                                val kind = (call.payload as HashMap<*, *>)["kind"] as String?
                                try {
                                    (link.target as MethodChannelHandler).setSystemCursor(kind)
                                } catch (ex: java.lang.Exception) {
                                    // Returning after the error keeps the success reply from
                                    // following it.
                                    result.error(null, "error", "Error when setting cursors: " + ex.message)
                                    return
                                }
                                result.success(true)
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        // The outer catch also covers a null method name or a payload that is not
                        // a HashMap, both of which throw before the cursor is set.
                        result.error(null, "error", "Unhandled error: " + ex.message)
                    }
                }
            }
            13 -> {
                val holder = delegate as LocalStore

                // Platform view calls are served only while the holder has a payload.
                if ((holder.payload as io.flutter.plugin.platform.m_2?) != null) {
                    val method = call.name as String
                    val arguments = call.payload
                    when (method) {
                        "create" -> {
                            val args = arguments as Map<*, *>
                            // hybrid and params are optional; params bytes are wrapped in a
                            // ByteBuffer.
                            val hybrid = if (args.containsKey("hybrid")) args["hybrid"] as Boolean else false
                            val params = if (args.containsKey("params")) ByteBuffer.wrap(args["params"] as ByteArray) else null
                            try {
                                if (hybrid) {
                                    // Hybrid requests carry zero position and size and call type
                                    // 3.
                                    val request = ViewCreationRequest(
                                        args["id"] as Int?,
                                        args["viewType"] as String?,
                                        /* top= */ 0.0,
                                        /* left= */ 0.0,
                                        /* width= */ 0.0,
                                        /* height= */ 0.0,
                                        args["direction"] as Int?,
                                        3,
                                        params
                                    )
                                    val controller = (holder.payload as io.flutter.plugin.platform.m_2).a as io.flutter.plugin.platform.n_2
                                    io.flutter.plugin.platform.n_2.d(Build.VERSION_CODES.KITKAT)
                                    io.flutter.plugin.platform.n_2.a(controller, request)
                                    controller.b(request, false)
                                    io.flutter.plugin.platform.n_2.d(Build.VERSION_CODES.KITKAT)
                                } else {
                                    val hybridFallback = if (args.containsKey("hybridFallback")) args["hybridFallback"] as Boolean else false
                                    // Texture requests use call type 2 when hybridFallback is set,
                                    // otherwise 1; top and left default to 0.0 when absent.
                                    val callType = if (hybridFallback) 2 else 1

                                    val request = ViewCreationRequest(
                                        args["id"] as Int?,
                                        args["viewType"] as String?,
                                        if (args.containsKey("top")) args["top"] as Double else 0.0,
                                        if (args.containsKey("left")) args["left"] as Double else 0.0,
                                        args["width"] as Double?,
                                        args["height"] as Double?,
                                        args["direction"] as Int?,
                                        callType,
                                        params
                                    )
                                    val textureId = (holder.payload as io.flutter.plugin.platform.m_2).d(request)

                                    // -2 asks for a fallback to hybrid mode.
                                    if (textureId != -2L) {
                                        // Any id other than -2 is returned directly as the
                                        // creation reply.
                                        result.success(textureId)
                                        return
                                    }

                                    // AssertionError is not an IllegalStateException, so the catch
                                    // below does not turn it into a channel error.
                                    if (!hybridFallback) {
                                        throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                                    }
                                }
                                // Hybrid creation and an accepted fallback both answer with null.
                                result.success(null)
                            } catch (exception: IllegalStateException) {
                                // Only IllegalStateException becomes a channel error, carrying the
                                // full stack trace text.
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        "offset" -> {
                            val args = arguments as Map<*, *>
                            try {
                                (holder.payload as io.flutter.plugin.platform.m_2).g(
                                    args["id"] as Int?,
                                    args["top"] as Double?,
                                    args["left"] as Double?
                                )
                                result.success(null)
                            } catch (exception: IllegalStateException) {
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        "resize" -> {
                            val args = arguments as Map<*, *>
                            val sizeRequest = ViewResizeRequest(
                                args["id"] as Int?,
                                args["width"] as Double?,
                                args["height"] as Double?
                            )
                            // The resize reply goes through a ResultForwarder that wraps result,
                            // so this branch calls success on no path of its own.
                            try {
                                (holder.payload as io.flutter.plugin.platform.m_2).j(sizeRequest, ResultForwarder(result, 8))
                            } catch (exception: IllegalStateException) {
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        "clearFocus" -> {
                            // clearFocus sends the bare view id rather than a map.
                            val viewId = arguments as Int
                            try {
                                (holder.payload as io.flutter.plugin.platform.m_2).c(viewId)
                                result.success(null)
                            } catch (exception: IllegalStateException) {
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        "synchronizeToNativeViewHierarchy" -> {
                            // The payload is a bare Boolean stored as the synchronize setting.
                            val synchronize = arguments as Boolean
                            try {
                                ((holder.payload as io.flutter.plugin.platform.m_2).a as io.flutter.plugin.platform.n_2).q = synchronize
                                result.success(null)
                            } catch (exception: IllegalStateException) {
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        "touch" -> {
                            // Touch arrives as a positional list of 16 entries: entries 9 and 10
                            // come as Double and are narrowed to Float, entry 15 may be any Number
                            // and is widened to Long, and entries 5 and 6 pass through untyped.
                            val args = arguments as List<*>
                            val touch = ViewTouch(
                                args[0] as Int?,
                                args[1] as Number?,
                                args[2] as Number?,
                                args[3] as Int?,
                                args[4] as Int?,
                                args[5],
                                args[6],
                                args[7] as Int?,
                                args[8] as Int?,
                                (args[9] as Double).toFloat(),
                                (args[10] as Double).toFloat(),
                                args[11] as Int?,
                                args[12] as Int?,
                                args[13] as Int?,
                                args[14] as Int?,
                                (args[15] as Number).toLong()
                            )
                            try {
                                (holder.payload as io.flutter.plugin.platform.m_2).h(touch)
                                result.success(null)
                            } catch (exception: IllegalStateException) {
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        "setDirection" -> {
                            val args = arguments as Map<*, *>
                            // setDirection needs both id and direction as non-null Ints, or the
                            // cast throws before the try.
                            val viewId = args["id"] as Int
                            val direction = args["direction"] as Int
                            try {
                                (holder.payload as io.flutter.plugin.platform.m_2).k(viewId, direction)
                                result.success(null)
                            } catch (exception: IllegalStateException) {
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        "dispose" -> {
                            val args = arguments as Map<*, *>
                            val viewId = args["id"] as Int
                            try {
                                (holder.payload as io.flutter.plugin.platform.m_2).e(viewId)
                                result.success(null)
                            } catch (exception: IllegalStateException) {
                                result.error(null, "error", Log.getStackTraceString(exception))
                            }
                        }
                        else -> result.notImplemented()
                    }
                }


            }
            14 -> {
                val method = call.name as String
                val restoration = delegate as RestorationState
                when (method) {
                    "get" -> {
                        // Any get marks that the framework asked for restoration data.
                        restoration.frameworkRequested = true

                        // The data is answered at once when it was provided or no wait is
                        // required; otherwise the result is parked in pendingResult for a later
                        // reply.
                        if (restoration.dataProvided || !restoration.waitForData) {
                            result.success(RestorationState.packData(restoration.data as ByteArray?))
                        } else {
                            restoration.pendingResult = result
                        }
                    }
                    "put" -> {
                        // put replaces only the stored bytes and leaves the request flags and any
                        // pending result unchanged.
                        restoration.data = call.payload as ByteArray?
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                val holder = delegate as LocalStore

                // Text input calls are served only while the holder has a bridge payload.
                if ((holder.payload as TextInputBridge?) != null) {
                    val method = call.name as String
                    val arguments = call.payload

                    // Method names map to indexes 0 to 9; any other name maps to -1 and gets
                    // notImplemented.
                    val mappedMethod = when (method) {
                        "TextInput.setPlatformViewClient" -> 0
                        "TextInput.setEditingState" -> 1
                        "TextInput.setClient" -> 2
                        "TextInput.hide" -> 3
                        "TextInput.show" -> 4
                        "TextInput.sendAppPrivateCommand" -> 5
                        "TextInput.setEditableSizeAndTransform" -> 6
                        "TextInput.finishAutofillContext" -> 7
                        "TextInput.clearClient" -> 8
                        "TextInput.requestAutofill" -> 9
                        else -> -1
                    }

                    when (mappedMethod) {
                        0 -> {
                            try {
                                val data = arguments as JSONObject
                                // platformViewId is required, so a missing key raises
                                // JSONException and an error reply, while usesVirtualDisplay
                                // defaults to false.
                                val platformViewId = data.getInt("platformViewId")
                                val usesVirtualDisplay = data.optBoolean("usesVirtualDisplay", false)
                                (holder.payload as TextInputBridge).setPlatformViewClient(platformViewId, usesVirtualDisplay)
                                result.success(null)
                            } catch (e: JSONException) {
                                result.error(null, "error", e.message)
                            }
                        }

                        1 -> {
                            val data = arguments as JSONObject
                            try {
                                (holder.payload as TextInputBridge).setEditingState(EditingState.fromJson(data))
                                result.success(null)
                            } catch (e: JSONException) {
                                result.error(null, "error", e.message)
                            }
                        }

                        2 -> {
                            // setClient expects an array of a client id and a configuration
                            // object; InputConfig.fromJson may also throw NoSuchFieldException,
                            // which is answered the same way.
                            val argumentList = arguments as JSONArray
                            try {
                                val inputClientId = argumentList.getInt(0)
                                val jsonConfiguration = argumentList.getJSONObject(1)
                                (holder.payload as TextInputBridge).setClient(inputClientId, InputConfig.fromJson(jsonConfiguration))
                                result.success(null)
                            } catch (e: JSONException) {
                                result.error(null, "error", e.message)
                            } catch (e: NoSuchFieldException) {
                                result.error(null, "error", e.message)
                            }
                        }

                        3 -> {
                            val plugin = (holder.payload as TextInputBridge).plugin as io.flutter.plugin.editing.i_2
                            if (plugin.e.type == 4) {
                                plugin.d()
                                result.success(null)
                                return
                            }
                            plugin.d()
                            val appToken = plugin.a.applicationWindowToken
                            // Hides the soft input for the view's application window token with no
                            // extra flags.
                            plugin.b.hideSoftInputFromWindow(appToken, 0)
                            result.success(null)
                        }

                        4 -> {
                            val plugin = (holder.payload as TextInputBridge).plugin as io.flutter.plugin.editing.i_2
                            val view = plugin.a
                            val config = plugin.f
                            val inputMethodManager = plugin.b
                            if (config != null) {
                                val inputType = config.inputType
                                // An input type of kind 11 turns show into a hide, so the keyboard
                                // is not raised for that kind.
                                if (inputType != null && inputType.kind == 11) {
                                    plugin.d()
                                    inputMethodManager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                                    result.success(null)
                                    return
                                }
                            }
                            // Focus is requested before showSoftInput so the input method has a
                            // focused view to show for.
                            view.requestFocus()
                            inputMethodManager.showSoftInput(view, 0)
                            result.success(null)
                        }

                        5 -> {
                            val data = arguments as JSONObject
                            try {
                                val action = data.getString("action")
                                // getString throws JSONException when data is absent, so both keys
                                // are required; empty data still sends a null Bundle.
                                val privateCommandData = data.getString("data")
                                var privateCommand: Bundle? = null
                                if (privateCommandData != null && privateCommandData.isNotEmpty()) {
                                    privateCommand = Bundle()
                                    privateCommand.putString("data", privateCommandData)
                                }
                                val plugin = (holder.payload as TextInputBridge).plugin as io.flutter.plugin.editing.i_2
                                plugin.b.sendAppPrivateCommand(plugin.a, action, privateCommand)
                                result.success(null)
                            } catch (e: JSONException) {
                                result.error(null, "error", e.message)
                            }
                        }

                        6 -> {
                            val data = arguments as JSONObject
                            try {
                                val width = data.getDouble("width")
                                val height = data.getDouble("height")
                                val jsonTransform = data.getJSONArray("transform")
                                // The transform must have at least 16 entries; fewer make
                                // getDouble throw and produce an error reply, and extra entries
                                // are ignored.
                                val transform = DoubleArray(16)
                                for (i in 0 until 16) {
                                    transform[i] = jsonTransform.getDouble(i)
                                }
                                (holder.payload as TextInputBridge).setEditableSizeAndTransform(width, height, transform)
                                result.success(null)
                            } catch (e: JSONException) {
                                result.error(null, "error", e.message)
                            }
                        }

                        7 -> {
                            val bridge = holder.payload as TextInputBridge
                            val commit = arguments as Boolean
                            // Autofill commit or cancel runs only on API 26 and later; older
                            // devices still get a success reply.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val afm = (bridge.plugin as io.flutter.plugin.editing.i_2).c
                                if (afm != null) {
                                    if (commit) {
                                        afm.commit()
                                    } else {
                                        afm.cancel()
                                    }
                                }
                            }
                            result.success(null)
                        }

                        8 -> {
                            val plugin = (holder.payload as TextInputBridge).plugin as io.flutter.plugin.editing.i_2
                            // When the current target's type is 3 there is no client to clear, so
                            // the reply is sent at once.
                            if (plugin.e.type == 3) {
                                result.success(null)
                                return
                            }
                            plugin.h.e(plugin)
                            plugin.d()

                            plugin.f = null

                            plugin.e(null)
                            // After clearing, the input target is reset to a new InputTargetInfo
                            // of type 1.
                            plugin.e = InputTargetInfo(1, 0)
                            plugin.l = null
                            result.success(null)
                        }

                        9 -> {
                            val plugin = (holder.payload as TextInputBridge).plugin as io.flutter.plugin.editing.i_2
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Autofill is requested only on API 26 and later and only when
                                // both required plugin references are set.
                                if (plugin.c != null && plugin.g != null) {
                                    val autofillId = plugin.f.autofill.uniqueId as String
                                    val globalRect = IntArray(2)
                                    val view = plugin.a
                                    view.getLocationOnScreen(globalRect)
                                    // The stored rectangle is copied before offsetting so the kept
                                    // value stays view-relative; with the view at screen (100,
                                    // 200), a rect of (10, 20, 50, 60) is reported as (110, 220,
                                    // 150, 260).
                                    val bounds = Rect(plugin.l)
                                    bounds.offset(globalRect[0], globalRect[1])
                                    // The hash of the autofill id is used as the virtual child id.
                                    plugin.c.notifyViewEntered(view, autofillId.hashCode(), bounds)
                                }
                            }
                            result.success(null)
                        }

                        else -> result.notImplemented()
                    }
                }

            }
        }
    }

    fun getRecording(instanceId: Long?): RecordingHandle {
        val recording = (delegate as InstanceRegistry).lookup(instanceId)
        // A missing instance id fails here with a NullPointerException instead of at the cast.
        Objects.requireNonNull(recording)
        return recording as RecordingHandle
    }

    fun pauseRecording(instanceId: Long?) {
        val recording = getRecording(instanceId)
        // A stopped recording is rejected before the recorder lock is taken.
        if (recording.stopped.get()) {
            throw IllegalStateException("The recording has been stopped.")
        }

        val recorder = recording.recorder
        synchronized(recorder.lock) {
            // Only the recorder's pending or active recording is paused; a stale one is just
            // logged.
            if (VideoRecorder.matches(recording, recorder.pendingRecording) || VideoRecorder.matches(
                    recording,
                    recorder.activeRecording
                )
            ) {
                // Ordinals 0 and 3 throw, 1 moves to PENDING_PAUSED, 4 moves to PAUSED and queues
                // RecorderTask 0 for the active recording on the recorder's executor, and any
                // other state is left as is.
                when (recorder.state.ordinal) {
                    0, 3 -> throw IllegalStateException("Called pause() from invalid state: " + recorder.state)
                    1 -> recorder.moveTo(RecorderState.PENDING_PAUSED)
                    4 -> {
                        recorder.moveTo(RecorderState.PAUSED)
                        val activeRecording = recorder.activeRecording
                        recorder.executor.execute(RecorderTask(recorder, activeRecording, 0))
                    }
                    else -> {}
                }
            } else {
                Log.d(
                    "Recorder",
                    "pause() called on a recording that is no longer active: " + recording.label
                )
            }
        }
    }

    fun resumeRecording(instanceId: Long?) {
        val recording = getRecording(instanceId)
        if (recording.stopped.get()) {
            throw IllegalStateException("The recording has been stopped.")
        }

        val recorder = recording.recorder
        synchronized(recorder.lock) {
            // The same pending-or-active check as in pauseRecording, so a stale recording only
            // logs.
            if (VideoRecorder.matches(recording, recorder.pendingRecording) || VideoRecorder.matches(
                    recording,
                    recorder.activeRecording
                )
            ) {
                // Ordinals 0 and 3 throw, 5 moves to RECORDING and queues RecorderTask 1, 2 moves
                // to PENDING_RECORDING, and any other state is left as is; the state moves mirror
                // pauseRecording.
                when (recorder.state.ordinal) {
                    0, 3 -> throw IllegalStateException(
                        "Called resume() from invalid state: " + recorder.state
                    )
                    5 -> {
                        recorder.moveTo(RecorderState.RECORDING)
                        val activeRecording = recorder.activeRecording
                        recorder.executor.execute(
                            RecorderTask(
                                recorder,
                                activeRecording,
                                1
                            )
                        )
                    }
                    2 -> recorder.moveTo(RecorderState.PENDING_RECORDING)
                    else -> {}
                }
            } else {
                Log.d(
                    "Recorder",
                    "resume() called on a recording that is no longer active: " + recording.label
                )
            }
        }
    }

    override fun run() {
        // Runs a DeferredAction of kind 6 that refers back to this object, inside a traced section
        // named "build overlays".
        val action = DeferredAction(this, 6)
        (delegate as TraceRunner).runTraced("build overlays", action)
    }

    fun updateState(newState: StoreState) {
        // Retries until the compare-and-set on the state cell succeeds.
        while (true) {
            val cell = delegate as StateCell
            val nullMarker: Any = FlowSymbols.NULL
            // The raw value read here is also the value passed back as the compare-and-set
            // expectation.
            val oldState: Any? = StateCell.STATE.get(cell)

            // The NULL marker is turned into Kotlin null, mirroring getState.
            val capturedState = (if (oldState === nullMarker) {
                null
            } else {
                oldState
            }) as StoreState?
            val nextState = if (
                capturedState is FailedReadState || capturedState == InitialState.instance
            ) {
                // Failed-read and initial states accept any new state.
                newState
            } else if (capturedState is LoadedState) {
                // A loaded state is replaced only by a strictly higher version: at version 3, a
                // new state of version 3 is kept out and one of version 4 replaces it.
                val currentVersion = capturedState.version
                if (newState.version > currentVersion) {
                    newState
                } else {
                    capturedState
                }
            } else if (capturedState is ClosedState) {
                // A closed state stays closed whatever is offered.
                capturedState
            } else {
                // A null state or any other type ends the update with an exception.
                throw UnmatchedBranchException()
            }
            val expect = if (capturedState == null) nullMarker else oldState
            // The compare-and-set fails when the cell changed since the read above, and the loop
            // then re-reads and re-decides.
            if (cell.compareAndSet(expect, nextState)) {
                return
            }
        }
    }

    override fun toString(): String {
        return when(kind) {
            // Kind 4 shows its crop data; other kinds use the default identity text.
            4 -> (delegate as CropInfo).toString()
            else -> super.toString()
        }
    }

    override fun hashCode(): Int {
        return when(kind) {
            // Kind 4 hashes by crop data, matching equals below, so two kind-4 handlers with equal
            // crop data hash alike.
            4 -> (delegate as CropInfo).hashCode()
            else -> super.hashCode()
        }
    }

    override fun equals(other: Any?): Boolean {
        return when(kind) {
            // Another handler is compared through its delegate and any other object directly
            // against the crop data.
            4 -> (delegate as CropInfo).equals((other as? MethodChannelHandler)?.delegate ?: other)
            else -> super.equals(other)
        }
    }

    override fun onSuccess(result: Any?) {}

    override fun zza(): PendingFuture {
        // Asks the delegate factory for a BANNER request from its own source with an empty Bundle
        // and zero for the int argument, and returns the future that request gives.
        val factory = delegate as AdRequestFactory
        val request = factory.createRequest(
            factory.source, null,
            "BANNER", null, null,
            0, null, Bundle(), null)

        return request.zzb()
    }

    override fun zzb(loadResult: Any?) {
        (delegate as zzdde).zza(loadResult as AdLoadResult)
    }

    override fun zza(error: zzfru) {
        val overlay = delegate as OverlayState
        // A non-empty token from the event is stored only while the configured flag reads false.
        if (!TextUtils.isEmpty(error.zzb())) {
            if (!(AdFlags.current.values.zzb(zzbby.zzlx) as Boolean))
                overlay.token = error.zzb()
        }
        // Three codes each post one named event with empty parameters on the shared executor; 8157
        // clears token, details and opened without posting; 8160 to 8162 post the failed-to-open
        // event with the code as text, so 8161 sends {"error": "8161"}; other codes do nothing.
        when (error.zza()) {
            8152 -> zzbza.zzf.execute(OverlayEvent(overlay, "onLMDOverlayOpened", HashMap<String, String>(), 0))
            8153 -> zzbza.zzf.execute(OverlayEvent(overlay, "onLMDOverlayClicked", HashMap<String, String>(), 0))
            8155 -> zzbza.zzf.execute(OverlayEvent(overlay, "onLMDOverlayClose", HashMap<String, String>(), 0))
            8157 -> {
                overlay.token = null
                overlay.details = null
                overlay.opened = false
            }
            8160, 8161, 8162 -> {
                val map = HashMap<String, String>()
                map["error"] = error.zza().toString()
                zzbza.zzf.execute(OverlayEvent(overlay, "onLMDOverlayFailedToOpen", map, 0))
            }
            else -> {}
        }
    }

    override fun zza(error: Throwable) {
        (delegate as zzdde).zzb(error.message)
    }

    companion object {
        @Volatile
        @JvmField
        var instance: MethodChannelHandler? = null

        @JvmStatic
        fun toFieldOrders(fieldIndex: IndexProto): ArrayList<IndexSegment> {
            val fieldOrders = ArrayList<IndexSegment>()
            for (segment in fieldIndex.fields()) {
                val fieldPath = FieldPathRef.fromServerFormat(segment.fieldPath())
                val mode = segment.valueMode()
                // Order starts at 2; value mode 2 gives 3 whatever the direction, otherwise
                // ascending gives 1, so a descending segment keeps 2.
                var order = 2
                if (IntEnums.same(mode, 2)) {
                    order = 3
                } else if (segment.order().equals(IndexOrder.ASCENDING)) {
                    order = 1
                }

                // Segments keep the order of the stored fields.
                fieldOrders.add(IndexSegment(order, fieldPath))
            }
            return fieldOrders
        }
    }
}
