package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import g2.u_2;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Same pattern as a_2, but it returns the parser's int result and passes the array pool to the
 * parser.
 */
public final class b_2
    implements c_2.a_2 {
    public final ParcelFileDescriptorRewinder a;
    public final a2.b_2 b;

    public b_2(ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, a2.b_2 arrayPool) {
        this.a = parcelFileDescriptorRewinder;
        this.b = arrayPool;
    }

    public final int a(ImageHeaderParser imageHeaderParser) throws IOException {
        int n;
        u_2 stream = null;
        try {
            stream = new u_2(new FileInputStream(this.a.a().getFileDescriptor()), this.b);
            n = imageHeaderParser.b(stream, this.b);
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
            this.a.a();
            throw throwable;
        }
        try {
            stream.close();
        } catch (IOException iOException) {
            // empty catch block
        }
        // a() is called after the read on both the success and failure paths.
        this.a.a();
        return n;
    }
}
