/*
 * Two pairs of static methods. The InputStream versions mark one shared stream and reset it after
 * every parser. The reader versions let an OrientationReader or TypeReader open a fresh read for
 * each parser. All four stop at the first parser with an answer, and a parser that throws ends the
 * search with its exception reaching the caller.
 */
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
public final class ImageHeaderParserChain {
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        int orientation = -1;
        // A null stream gives -1 without asking any parser.
        if (inputStream == null) {
            return -1;
        }
        InputStream markableStream = inputStream;
        // Streams that report no mark support are wrapped before mark() is called.
        if (!inputStream.markSupported()) {
            // The wrapper draws its buffer from arrayPool and is what mark and reset then act on.
            markableStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset.
        markableStream.mark(5242880);
        int parserCount = list.size();
        for (int i = 0; i < parserCount; ++i) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int parserOrientation;
            try {
                parserOrientation = imageHeaderParser.getOrientation(markableStream, arrayPool);
            } finally {
                // Reset even when the parser throws, so the stream is back at the mark before the
                // exception leaves.
                markableStream.reset();
            }
            // Example: with results -1, 6, 3 the method returns 6, and the third parser is never
            // called.
            if (parserOrientation != -1) {
                orientation = parserOrientation;
                break;
            }
        }
        return orientation;
    }

    /**
     * Each parser gets its own read through the reader, so no mark or reset is needed here.
     */
    public static int getOrientation(List<ImageHeaderParser> list, OrientationReader orientationReader) throws IOException {
        int parserCount = list.size();
        for (int i = 0; i < parserCount; ++i) {
            // A reader over a file descriptor, such as FileDescriptorOrientationReader, rewinds
            // for each parser, so every parser reads from the start.
            int orientation = orientationReader.getOrientation(list.get(i));
            if (orientation == -1) continue;
            return orientation;
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            // A null stream gives UNKNOWN without asking any parser.
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream markableStream = inputStream;
        if (!inputStream.markSupported()) {
            markableStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Each parser may read up to 5 MB before the stream is reset.
        markableStream.mark(5242880);
        int parserCount = list.size();
        int index = 0;
        while (index < parserCount) {
            ImageHeaderParser imageHeaderParser = list.get(index);
            ImageHeaderParser.ImageType imageType;
            try {
                imageType = imageHeaderParser.getType(markableStream);
            } finally {
                markableStream.reset();
            }
            // Example: answers UNKNOWN then JPEG return JPEG, and a third parser is never asked.
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) return imageType;
            ++index;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> list, TypeReader typeReader) throws IOException {
        int parserCount = list.size();
        for (int i = 0; i < parserCount; ++i) {
            // An exception from the reader ends the loop and reaches the caller; later parsers are
            // not asked.
            ImageHeaderParser.ImageType imageType = typeReader.getType(list.get(i));
            if (imageType == ImageHeaderParser.ImageType.UNKNOWN) continue;
            return imageType;
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Gives one parser's orientation answer.
     */
    public interface OrientationReader {
        /**
         * Return -1 for no answer, so the chain moves on to the next parser.
         */
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Gives one parser's type answer.
     */
    public interface TypeReader {
        /**
         * Return UNKNOWN for no answer, so the chain tries the next parser.
         */
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }
}
