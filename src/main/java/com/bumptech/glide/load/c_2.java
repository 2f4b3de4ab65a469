package com.bumptech.glide.load;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Tries parsers in list order and returns the first answer other than -1 or UNKNOWN. An empty list
 * yields that value.
 */
public final class c_2 {
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        int n = -1;
        if (inputStream == null) {
            return -1;
        }
        InputStream inputStream2 = inputStream;
        // Streams that report no mark support are wrapped before mark() is called.
        if (!inputStream.markSupported()) {
            inputStream2 = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset.
        inputStream2.mark(5242880);
        int n2 = list.size();
        for (int i = 0; i < n2; ++i) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int n3;
            try {
                n3 = imageHeaderParser.getOrientation(inputStream2, arrayPool);
            } finally {
                inputStream2.reset();
            }
            // Example: with results -1, 6, 3 the method returns 6, and the third parser is never
            // called.
            if (n3 != -1) {
                n = n3;
                break;
            }
        }
        return n;
    }

    /**
     * Each parser gets its own read through the reader, so no mark or reset is needed here.
     */
    public static int b(List<ImageHeaderParser> list, a_2 orientationReader) throws IOException {
        int n = list.size();
        for (int i = 0; i < n; ++i) {
            int n2 = ((com.bumptech.glide.load.b_2) orientationReader).a(list.get(i));
            if (n2 == -1) continue;
            return n2;
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream inputStream2 = inputStream;
        if (!inputStream.markSupported()) {
            inputStream2 = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset.
        inputStream2.mark(5242880);
        int n = list.size();
        int n2 = 0;
        while (n2 < n) {
            ImageHeaderParser imageHeaderParser = list.get(n2);
            ImageHeaderParser.ImageType imageType;
            try {
                imageType = imageHeaderParser.getType(inputStream2);
            } finally {
                inputStream2.reset();
            }
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) return imageType;
            ++n2;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> list, b_2 typeReader) throws IOException {
        int n = list.size();
        for (int i = 0; i < n; ++i) {
            ImageHeaderParser.ImageType imageType = ((com.bumptech.glide.load.a_2) typeReader).a(list.get(i));
            if (imageType == ImageHeaderParser.ImageType.UNKNOWN) continue;
            return imageType;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public interface a_2 {
    }

    public interface b_2 {
    }
}
