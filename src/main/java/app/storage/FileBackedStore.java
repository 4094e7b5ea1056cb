package app.storage;

import androidx.datastore.preferences.protobuf.m_2;

import java.io.File;

public final class FileBackedStore extends m_2 {
    /**
     * Passes both files and the string unchanged to the superclass constructor.
     */
    public FileBackedStore(File file, File file2, String str) {
        super(file, file2, str);
    }
}
