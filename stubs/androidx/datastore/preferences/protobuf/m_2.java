// Stands in for the shrunk file-system exception of the runtime: kotlin.io.FileSystemException(file, other, reason).
package androidx.datastore.preferences.protobuf;

import java.io.File;

public class m_2 extends kotlin.io.FileSystemException {
    public m_2(File file, File other, String reason) { super(file, other, reason); }
}
