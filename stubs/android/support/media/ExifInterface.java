// Stand-in for the support library's ExifInterface (com.android.support:exifinterface, not served),
// which subsampling-scale-image-view loads to read a file's orientation: the androidx class.
package android.support.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
