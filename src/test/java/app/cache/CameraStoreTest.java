/*
 * Checks camera capture plumbing built on a real ImageReader. It covers a LocalStore wrapper that
 * tags the next image with a capture request's tags, a CaptureNode that forwards images and
 * reports failures, submit and surface callbacks, a camera repository, output file options text,
 * and a completer filled in the background. Frames are produced by posting a canvas to the
 * reader's surface, and the shared out and errs lists collect what the node and callbacks emit.
 */
package app.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.os.Looper;
import app.camera.*;
import app.capture.*;
import app.completer.Completer;
import app.imaging.CaptureStage;
import app.support.CameraFactory;
import images.CountingImageReader;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class CameraStoreTest {
    /**
     * A 4x3 RGBA reader that holds at most one image, so acquiring again while an image is still
     * open throws IllegalStateException.
     */
    final ImageReader raw = ImageReader.newInstance(4, 3, PixelFormat.RGBA_8888, 1);
    final LocalStore reader = new LocalStore(new SourceHandle(raw));
    final List<Object> out = new ArrayList<>(), errs = new ArrayList<>();
    final CaptureNode node = new CaptureNode(new CaptureInput(errs::add), out::add);
    final CaptureRequest req = new CaptureRequest(9, "tag", List.of(5));

    /**
     * Locking and posting the surface's canvas queues one new frame on the reader.
     */
    void post() {
        raw.getSurface().unlockCanvasAndPost(raw.getSurface().lockCanvas(null));
    }

    @Test public void readerTagsNextImageOnly() {
        assertEquals(4, reader.getWidth());
        assertEquals(PixelFormat.RGBA_8888, reader.getImageFormat());
        assertSame(raw.getSurface(), reader.getSurface());
        // Runnable::run delivers the callback on the posting thread, and idling the main looper
        // lets the availability notification through.
        reader.addListener(out::add, Runnable::run);
        // The request set as secondary tags only the next acquired image: the first carries tag 5
        // and the one after it none.
        reader.secondary = req;
        post();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(reader), out);
        ImageProxy first = reader.acquireLatestImage();
        assertEquals(Map.of("tag", 5), first.getImageInfo().metadata.tagBundle.tags);
        first.close();
        post();
        assertTrue(reader.acquireLatestImage().getImageInfo().metadata.tagBundle.tags.isEmpty());
    }

    @Test public void nodeImagesFailuresAndAbort() {
        node.currentRequest = req;
        CallbackDispatcher cd = new CallbackDispatcher(node, 0);
        // The first call finds no image and reports a failure. After a post, the second delivers
        // one image, which stays open. After another post, the third exceeds the reader's
        // single-image limit and reports request 9 with an IllegalStateException cause.
        cd.onImageAvailable(reader);
        post();
        cd.onImageAvailable(reader);
        post();
        cd.onImageAvailable(reader);
        assertEquals(1, out.size());
        CaptureError none = (CaptureError) errs.get(0), busy = (CaptureError) errs.get(1);
        assertEquals(9, busy.id);
        assertEquals("Failed to acquire latest image", none.exception.getMessage());
        assertTrue(busy.exception.getCause() instanceof IllegalStateException);
        node.readerProxy = reader;
        reader.secondary = req;
        // Kind 20 aborts only when its request is the node's current one: request 1 changes
        // nothing, while req clears both the current request and the reader's secondary.
        new LocalStore(20, new CaptureRequest(1, "t", List.of(1)), node).onFailure(null);
        assertSame(req, node.currentRequest);
        new LocalStore(20, req, node).onFailure(null);
        assertNull(node.currentRequest);
        assertNull(reader.secondary);
    }

    @Test public void submitFailureUnlessAborted() {
        int[] done = {0};
        ProcessingRequest pr = new ProcessingRequest();
        // The submit wraps two stages returning 5 and 6; the first failure is reported with id 5.
        LocalStore sub = new LocalStore(0, pr, List.<CaptureStage>of(() -> 5, () -> 6));
        LocalStore cb = new LocalStore(0, sub, new CaptureTracker(node, () -> done[0]++));
        RuntimeException ex = new RuntimeException("x");
        ImageCaptureException ice = new ImageCaptureException("y", null);
        // A plain exception becomes the cause of a new capture error, while an
        // ImageCaptureException is passed on as is. Once the request is aborted, no later failure
        // adds an error, and the tracker's runnable runs three times across the four calls.
        cb.onFailure(ex);
        cb.onFailure(ice);
        pr.aborted = true;
        cb.onFailure(ex);
        cb.onSuccess(null);
        assertEquals(3, done[0]);
        CaptureError e0 = (CaptureError) errs.get(0);
        assertEquals(5, e0.id);
        assertSame(ex, e0.exception.getCause());
        assertSame(ice, ((CaptureError) errs.get(1)).exception);
    }

    @Test public void countingReader() {
        CountingImageReader cr = new CountingImageReader();
        // Kind 1 feeds a counting reader; the second call adds nothing, leaving one stored image
        // and an incoming count of one.
        CallbackDispatcher cd = new CallbackDispatcher(cr, 1);
        post();
        cd.onImageAvailable(reader);
        post();
        cd.onImageAvailable(reader);
        assertEquals(1, cr.images.size());
        assertEquals(1, cr.incomingImageCount);
    }

    @Test public void surfaceCallbacks() {
        Completer c = new Completer(), future = new Completer();
        // Kind 3 completes c on success and cancels future on a cancellation failure.
        LocalStore done = new LocalStore(3, c, future);
        done.onSuccess(null);
        assertTrue(c.future.isDone());
        done.onFailure(new OperationCanceledException("c"));
        assertTrue(future.future.isCancelled());
        // Kind 4 reports result code 0 on success and 1 on cancellation; any other failure throws
        // IllegalStateException.
        LocalStore sf = new LocalStore(4, (app.functions.Consumer) out::add, null);
        sf.onSuccess(null);
        sf.onFailure(new OperationCanceledException("c"));
        assertEquals(0, ((SurfaceResult) out.get(0)).code);
        assertEquals(1, ((SurfaceResult) out.get(1)).code);
        assertThrows(IllegalStateException.class, () -> sf.onFailure(new RuntimeException("x")));
    }

    @Test public void repo() throws Exception {
        CameraManager m = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        for (String id : new String[] {"1", "0"}) shadowOf(m).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraFactory f = new CameraFactory(m);
        f.cameraIds.add("1");
        // Kind 29 is a repository whose map keeps camera ids in the order 1, 0 after addCameras.
        LocalStore repo = new LocalStore(29);
        repo.addCameras(f);
        assertEquals(List.of("1", "0"), new ArrayList<>(((Map<?, ?>) repo.secondary).keySet()));
        // getAllValues hands out a copy, so clearing it leaves both cameras registered.
        repo.getAllValues().clear();
        assertEquals(2, repo.getAllValues().size());
        // An id the camera manager does not know makes addCameras throw InitializationException
        // caused by CameraUnavailableException.
        f.cameraIds.add("7");
        Exception e = assertThrows(InitializationException.class, () -> repo.addCameras(f));
        assertTrue(e.getCause() instanceof CameraUnavailableException);
    }

    @Test public void outputOptionsText() {
        String text = new LocalStore(new File("/x.jpg")).toString();
        // Only the file at the start and the metadata kind 1 at the end are checked; the middle of
        // the text may vary.
        assertTrue(text, text.startsWith("OutputFileOptions{mFile=/x.jpg,") && text.endsWith(" mMetadata=Metadata{kind=1}}"));
    }

    @Test(timeout = 5000) public void callCompletesInBackground() throws Exception {
        // A kind 5 handler with null messenger and manager is enough here. The dispatcher's call
        // returns a description containing fetch and completes c with the handler in the
        // background, and the timeout keeps a missed completion from hanging the run.
        support.MultiHandler handler = new support.MultiHandler(null, null, 5);
        Completer c = new Completer();
        assertTrue(new CallbackDispatcher(handler, 0).call(c).toString().contains(" [fetch@"));
        assertSame(handler, c.future.join());
    }
}
