/*
 * Lets ImageHeaderParserChain ask one parser at a time for an orientation taken from a
 * ParcelFileDescriptor. Each call rewinds the descriptor, reads through a pooled buffered stream,
 * closes that stream and rewinds once more. Every parser, and whoever reads next, starts from the
 * beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Same pattern as FileDescriptorTypeReader, but it returns the parser's int result and passes
 * the array pool to the parser.
 */
public final class FileDescriptorOrientationReader
    implements ImageHeaderParserChain.OrientationReader {
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool arrayPool;

    public FileDescriptorOrientationReader(ParcelFileDescriptorRewinder rewinder, ArrayPool arrayPool) {
        this.rewinder = rewinder;
        this.arrayPool = arrayPool;
    }

    @Override
    public final int getOrientation(ImageHeaderParser parser) throws IOException {
        int orientation;
        RecyclableBufferedInputStream stream = null;
        try {
            // The FileInputStream reads through the descriptor itself, so its reads move the
            // descriptor's shared position; that is why the rewinds before and after are needed.
            stream = new RecyclableBufferedInputStream(new FileInputStream(this.rewinder.rewindAndGet().getFileDescriptor()), this.arrayPool);
            orientation = parser.getOrientation(stream, this.arrayPool);
        } catch (Throwable throwable) {
            // Close errors are swallowed so the parser's exception, not a close failure, reaches
            // the caller.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
            this.rewinder.rewindAndGet();
            // Java's precise rethrow lets this caught Throwable leave a method that declares only
            // IOException, since the try body throws no other checked exception.
            throw throwable;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
            // ignored
        }
        // rewindAndGet() is called after the read on both the success and failure paths.
        this.rewinder.rewindAndGet();
        return orientation;
    }
}
