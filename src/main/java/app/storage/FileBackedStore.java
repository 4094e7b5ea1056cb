/*
 * Exception type reporting a failure that involves one file, another file and a reason.
 */
package app.storage;

import java.io.File;

import kotlin.io.FileSystemException;

public final class FileBackedStore extends FileSystemException {
    public FileBackedStore(File file, File other, String reason) {
        super(file, other, reason);
    }
}
