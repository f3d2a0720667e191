package unnamed;

import android.os.Build;
import android.os.Environment;

public class CompressionSettings {
    /**
     * Computed once when the class loads. Later changes to external storage are not reflected.
     */
    public static final String LAUNCHER_DIR = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/launcher").toString();
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * How theme images under launcher/ are stored. NONE: the encoding of the head block that the
     * other type would need is not known (PayloadDecoder), so images are read as plain files.
     */
    public static CompressionType getCompressionType() {
        return CompressionType.NONE;
    }
}
