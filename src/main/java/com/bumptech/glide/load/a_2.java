package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the image type with one parser from a stream opened on the rewinder's file descriptor.
 */
public final class a_2
    implements c_2.b_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public a_2(ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) {
        this.a = parcelFileDescriptorRewinder;
        this.b = arrayPool;
    }

    public final ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
        ImageHeaderParser.ImageType imageType;
        RecyclableBufferedInputStream stream = null;
        try {
            stream = new RecyclableBufferedInputStream(new FileInputStream(this.a.rewindAndGet().getFileDescriptor()), this.b);
            imageType = imageHeaderParser.getType(stream);
        } catch (Throwable throwable) {
            // The stream is null if opening it failed. Close errors are ignored so the original
            // throwable propagates.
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
        // a() runs after every read, on success and failure alike, before the method returns.
        this.a.rewindAndGet();
        return imageType;
    }
}
