/*
 * Serves ImageHeaderParserChain.getType one parser per call. Every call rewinds before opening a
 * new buffered stream, closes that stream whatever happens and leaves the descriptor rewound. One
 * parser's answer never depends on what an earlier parser read.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the image type with one parser from a stream opened on the rewinder's file descriptor.
 */
public final class FileDescriptorTypeReader
    implements ImageHeaderParserChain.TypeReader {
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool arrayPool;

    public FileDescriptorTypeReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.rewinder = rewinder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        ImageHeaderParser.ImageType imageType;
        RecyclableBufferedInputStream stream = null;
        try {
            stream = new RecyclableBufferedInputStream(new FileInputStream(this.rewinder.rewindAndGet().getFileDescriptor()), this.arrayPool);
            // Unlike the orientation reader, the parser gets only the stream; the pool serves just
            // the stream's buffer.
            imageType = parser.getType(stream);
        } catch (Throwable throwable) {
            // The stream is null if opening it failed. Close errors are ignored so the original
            // throwable propagates.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
            this.rewinder.rewindAndGet();
            // Rethrown unchanged; precise rethrow keeps the throws clause at IOException.
            throw throwable;
        }
        try {
            // stream cannot be null here, because the try block ran to its end.
            stream.close();
        } catch (IOException ignored) {
            // ignored
        }
        // rewindAndGet() runs after every read, on success and failure alike, before the method
        // returns.
        this.rewinder.rewindAndGet();
        return imageType;
    }
}
