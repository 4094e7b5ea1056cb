/*
 * Checks that a FileBackedStore's message reads "source -> target: reason", for example "a.db ->
 * b.db: locked".
 */
package app.storage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Test;

public class AdsReviewFilesTest {
    @Test public void messageNamesBothFilesAndReason() {
        assertEquals("a.db -> b.db: locked", new FileBackedStore(new File("a.db"), new File("b.db"), "locked").getMessage());
    }
}
