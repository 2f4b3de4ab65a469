package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Same pattern as a_2, but it returns the parser's int result and passes the array pool to the
 * parser.
 */
public final class b_2
    implements c_2.a_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public b_2(ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) {
        this.a = parcelFileDescriptorRewinder;
        this.b = arrayPool;
    }

    public final int a(ImageHeaderParser imageHeaderParser) throws IOException {
        int n;
        RecyclableBufferedInputStream stream = null;
        try {
            stream = new RecyclableBufferedInputStream(new FileInputStream(this.a.rewindAndGet().getFileDescriptor()), this.b);
            n = imageHeaderParser.getOrientation(stream, this.b);
        } catch (Throwable throwable) {
            // Close errors are swallowed so the parser's exception, not a close failure, reaches
            // the caller.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException iOException) {
                    // empty catch block
                }
            }
            this.a.rewindAndGet();
            throw throwable;
        }
        try {
            stream.close();
        } catch (IOException iOException) {
            // empty catch block
        }
        // a() is called after the read on both the success and failure paths.
        this.a.rewindAndGet();
        return n;
    }
}
